/*
 * Shows a paged list of merchants from getLiveMerchantList and returns the tapped one to the
 * caller with RESULT_OK. onCreate sets up the list, item clicks and load-more, then requests the
 * first page with a loading indicator. Each load-more request sends the page field, which
 * onSuccess sets to the offset the server last reported. A response with offset 1 replaces the
 * rows and any other offset appends them. The merchant whose wid equals the "wid" extra is drawn
 * with a checked icon.
 */
package com.rensatro.tklive.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.utils.EmptyViewHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import app.ui.progress.ProgressManager
import java.io.Serializable

class SelectMerchantActivity : BaseActivity() {

    private lateinit var mAdapter: MerchantAdapter
    private lateinit var mListEmpty: EmptyViewHelper.EmptyView
    /**
     * Starts at 0 for the first request, then holds the offset from the last successful response,
     * which the next load-more sends unchanged; errors leave it as is, so a retried load-more asks
     * for the same offset.
     */
    private var page = 0

    /**
     * Puts the tapped merchant under the "data" extra and closes the screen; the cast means
     * Merchant must implement Serializable or the click throws ClassCastException.
     */
    private val itemClickListener = OnItemClickListener { adapter, _, position ->
        val merchant = adapter.getItem(position)
        val intent = Intent().apply {
            putExtra("data", merchant as Serializable)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Passes false, so load-more requests never show the loading indicator.
     */
    private val loadMoreListener = OnLoadMoreListener {
        loadData(false)
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.dark = true
        config.title = "选择商户"
        config.lightStatus = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val divider = RecycleViewItemDivider(this, RecyclerView.VERTICAL, 2, ContextCompat.getColor(this, R.color.split_line)).apply {
            setMargin(DensityUtils.dp2px(75), 0)
        }
        recyclerView.addItemDecoration(divider)

        // A missing "wid" extra falls back to an empty string rather than null, because the
        // adapter takes a non-null String.
        mAdapter = MerchantAdapter(intent.getStringExtra("wid") ?: "")
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(itemClickListener)
        mAdapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)

        val builder = EmptyViewHelper.EmptyStateView.Builder(this)
        builder.empty("没有商家可供选择")
        // Built once and reused by loadData: the first argument is false when the server reports
        // no merchants and true after a failed request with no rows shown.
        mListEmpty = builder.build()

        loadData(true)
    }

    /**
     * Only the first request, with isFirstPage true, adds the loading transformer. Every call then
     * passes through the same scheduling and lifecycle binding.
     */
    private fun loadData(isFirstPage: Boolean) {
        var observable = HttpManager.getInstance().create(Api::class.java).getLiveMerchantList(page)
        if (isFirstPage) {
            observable = observable.compose(ProgressManager.loadingTransformer())
        }
        observable.compose(HttpManager.applySchedulers())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(object : HttpCallback<ListModel<Merchant>>() {
                override fun onSuccess(data: ListModel<Merchant>) {
                    // An empty result shows the empty view and returns early, so neither page nor
                    // the load-more state changes.
                    if (data.total == 0) {
                        mAdapter.setEmptyView(mListEmpty.getEmptyView(false, false))
                        return
                    }
                    // Offset 1 is the first page: it replaces the list, later pages are appended
                    if (data.offset == 1) {
                        mAdapter.setNewInstance(data.list)
                        // The first page turns load-more off when its rows do not fill the screen,
                        // so a short list does not trigger another request.
                        mAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                    } else {
                        mAdapter.addData(data.list)
                    }
                    // With hasMore true load-more is re-armed for the next scroll; otherwise it is
                    // ended for good.
                    if (data.hasMore) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                    page = data.offset
                }

                override fun onError(e: Exception) {
                    super.onError(e)
                    // With no rows yet, the failure replaces the list with the error view.
                    // Otherwise the rows stay and only the load-more footer is marked failed.
                    if (mAdapter.itemCount == 0) {
                        mAdapter.setEmptyView(mListEmpty.getEmptyView(true, false))
                    } else {
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }


    /**
     * selectedId is fixed at construction; each row compares it with the merchant's wid to choose
     * the checked or unchecked icon.
     */
    private class MerchantAdapter(private val selectedId: String) :
        BaseQuickAdapter<Merchant, BaseViewHolder>(R.layout.adapter_choose_merchant), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Merchant) {
            holder.setText(R.id.tvName, item.name)
            Glide.with(holder.itemView)
                .load(item.logo)
                .placeholder(R.drawable.default_image)
                .into(holder.getView<ImageView>(R.id.ivAvatar))
            if (TextUtils.equals(selectedId, item.wid)) {
                holder.setImageResource(R.id.ivChecker, R.mipmap.icon_checked)
            } else {
                holder.setImageResource(R.id.ivChecker, R.mipmap.icon_uncheck)
            }
        }
    }
}
