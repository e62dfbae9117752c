/*
 * Shows a paged, pull-to-refresh list of topics fetched for the stored merchant id, and opens a
 * topic's url in a web page when it is tapped. onCreate sets up the adapter and the refresh and
 * load-more listeners, then triggers the first load. Every load goes through requestList, which
 * shares the offset cursor and the accumulated topics list across calls. Each fetch runs on the IO
 * dispatcher, and its result is applied back in the lifecycle scope, which also stops the matching
 * loading indicator.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tclibrary.xlib.base.activity.ActivityConfig
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.DrawableSpan
import com.rensatro.tklive.databinding.ActivityAllTopicBinding
import com.rensatro.tklive.databinding.ItemListTopicBinding
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.MTopic
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllTopicActivity : BaseActivity() {
    /**
     * Set in initBinding, and read by getContentView and onCreate, so initBinding must run before
     * either of them or the lateinit access throws.
     */
    private lateinit var binding: ActivityAllTopicBinding
    /**
     * Holds every page loaded so far, and this same list is handed to the adapter after each
     * fetch, so a refresh must clear it before the first page is appended again.
     */
    private val topics: MutableList<Any> = ArrayList()
    /**
     * Paging cursor sent with each request: "0" starts from the first page, and after each
     * successful fetch it is replaced by the offset the response returned.
     */
    private var offset = "0"

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.title = "全部话题"
        config.showBack = true
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun initBinding() {
        binding = ActivityAllTopicBinding.inflate(layoutInflater)
    }

    /**
     * With refresh true it restarts from offset "0" with an empty list, as on pull-to-refresh and
     * the first load, and with false it appends the next page from the stored offset.
     */
    fun requestList(refresh: Boolean = true) {
        lateinit var list: ListModel<MTopic>
        val merchantId = SpUtils.getPref("merchant_id", "0")
        if (refresh) {
            offset = "0"
            topics.clear()
        }
        lifecycleScope.launch {
            // Any exception from the call becomes null, so the elvis branch below handles thrown
            // errors and null responses the same way.
            list = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().getMaterialTopics(merchantId, offset)
                } catch (e: Exception) { null }
            } ?: run {
                if (refresh) {
                    binding.refreshLayout.finishRefresh()
                } else {
                    binding.refreshLayout.finishLoadMore()
                }
                ToastUtils.make().showToast("加载失败，请稍后重试")
                return@launch
            }
            offset = list.offset.toString()
            // When hasMore is false, further load-more is disabled until the next refresh resets
            // it.
            binding.refreshLayout.setNoMoreData(!list.hasMore)
            topics.addAll(list.list)
            binding.recyclerView.bindingAdapter.models = topics
            if (refresh) {
                binding.refreshLayout.finishRefresh()
            } else {
                binding.refreshLayout.finishLoadMore()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rv = binding.recyclerView
        rv.linear()
        rv.setup {
            // Register the item layout for MTopic models
            if (Modifier.isInterface(MTopic::class.java.modifiers)) {
                MTopic::class.java.addInterfaceType { R.layout.item_list_topic }
            } else {
                typePool.put(MTopic::class.java) { R.layout.item_list_topic }
            }
            onBind {
                if (itemViewType == R.layout.item_list_topic) {
                    val item = getModel<MTopic>()
                    val b = ItemListTopicBinding.bind(itemView)
                    Glide.with(context).load(item.icon).into(b.ivDrawerAvatar)
                    // The leading "_" is a one-character placeholder, and the span set over index
                    // 0 to 1 covers it with a DrawableSpan of the topic icon, which places the
                    // icon before the name.
                    val text = "_ " + item.name
                    val spannable = SpannableStringBuilder(text)
                    val resId = R.mipmap.icon_topic_j1
                    val drawable = resources.getDrawable(resId)
                    val paint = b.tvTitle.paint
                    CommodityMaterials.wrapperDrawable(drawable, paint)
                    val span = DrawableSpan(drawable)
                    spannable.setSpan(span, 0, 1, 33)
                    b.tvTitle.setText(spannable)
                }
            }
            onClick(R.id.TopicRoot) {
                val item = getModel<MTopic>()
                // A topic whose url is empty only shows a toast instead of opening a web page.
                if (item.url != "") {
                    CommonWeb2Activity.navigator.openWebPage(item.url, this@AllTopicActivity)
                } else {
                    ToastUtils.make().showToast("活动未开始，敬请期待")
                }
            }
        }
        binding.refreshLayout.setOnRefreshListener { requestList(true) }
        binding.refreshLayout.setOnLoadMoreListener { requestList(false) }
        // The first load, done the same way as a pull-to-refresh.
        requestList()
    }
}
