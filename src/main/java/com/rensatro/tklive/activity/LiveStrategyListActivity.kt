/*
 * Shows the help-center list. onCreate sets up a linear RecyclerView with a 2-pixel gap above each
 * row, attaches the adapter and click listener, then requests one page of strategy items. A
 * successful response replaces the adapter's list with its non-null items. Tapping a row opens
 * LiveStrategyDetailActivity with that item's id and title.
 */
package com.rensatro.tklive.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.StrategyItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import app.download.HttpManager
import com.tclibrary.xlib.base.activity.ActivityConfig

class LiveStrategyListActivity : BaseActivity() {

    /**
     * Each row shows only the item's title, in R.id.tv of the text-info layout.
     */
    private class StrategyAdapter : BaseQuickAdapter<StrategyItem, BaseViewHolder>(R.layout.adapter_text_info) {
        override fun convert(holder: BaseViewHolder, item: StrategyItem) {
            holder.setText(R.id.tv, item.title)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.run {
            isImmersive = true
            showTitleBar = true
            title = "帮助中心"
        }
    }

    /**
     * Assigned in onCreate before loadStrategies, since the success callback writes into it.
     */
    private lateinit var adapter: StrategyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The value is in raw pixels, not dp, so the gap's visible size depends on screen
                // density.
                outRect.top = 2
            }
        })
        adapter = StrategyAdapter()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(itemClickListener)
        loadStrategies()
    }

    /**
     * A single request with arguments 0 and 30; this screen loads no further pages.
     */
    private fun loadStrategies() {
        HttpManager.getInstance().create(Api::class.java)
            .getStrategyAnchorList(0, 30)
            .compose(HttpManager.applySchedulers<ListModel<StrategyItem?>>())
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<ListModel<StrategyItem?>>() {
                override fun onSuccess(result: ListModel<StrategyItem?>) {
                    // setList replaces the whole list, and filterNotNull drops null entries from
                    // the response.
                    adapter.setList(result.list.filterNotNull())
                }
            })
    }

    /**
     * The listener's adapter parameter has a generic type, so the item is cast back to
     * StrategyItem.
     */
    private val itemClickListener =
        OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as StrategyItem
            val intent = Intent(this@LiveStrategyListActivity, LiveStrategyDetailActivity::class.java)
            intent.putExtra("id", item.id)
            intent.putExtra("title", item.title)
            startActivity(intent)
        }

}
