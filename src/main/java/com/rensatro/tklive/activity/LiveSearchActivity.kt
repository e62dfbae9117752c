/*
 * A search screen that first shows ranked author sections and, after a keyword is submitted, swaps
 * to a two-column grid of live rooms loaded page by page. requestTop runs once from onCreate and
 * fills recyclerView. search() stores the keyword and calls requestLiving, which serves the first
 * search, pull-to-refresh (reset) and load-more (append). The fields offset, livingItems and
 * keyword carry the paging state between those calls. Clearing the field brings back the top list,
 * and tapping a row in either list opens its url through CommonWeb2Activity.navigator.
 */
package com.rensatro.tklive.activity

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.ActivityLiveSearchBinding
import com.rensatro.tklive.databinding.ItemLiveSearchHeaderBinding
import com.rensatro.tklive.databinding.ItemLiveSearchZbBinding
import com.rensatro.tklive.databinding.ItemLiveZbBinding
import com.rensatro.tklive.model.ItemHeader
import com.rensatro.tklive.model.LiveDivider
import com.rensatro.tklive.model.LiveSearchAuthor
import com.rensatro.tklive.model.LivingItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.*
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveSearchActivity : BaseActivity() {

    /**
     * mBinding is lateinit, so this only works once initBinding has assigned it.
     */
    override fun getContentView(): View
        = mBinding.root

    override fun initBinding() {
        mBinding = ActivityLiveSearchBinding.inflate(layoutInflater)
    }

    private lateinit var mBinding: ActivityLiveSearchBinding
    /**
     * Holds LiveDivider, ItemHeader and LiveSearchAuthor models in display order. It is only ever
     * appended to, so a second requestTop call would add each section again.
     */
    private var headerAndTopItems: MutableList<Any> = mutableListOf()

    /**
     * Paging cursor sent to the server as a string. It goes back to "0" on every reset and is
     * replaced by result.offset after each successful page.
     */
    private var offset = "0"
    /**
     * Replaced by a new list instance on every reset. requestLiving compares this identity to tell
     * whether a response still belongs to the current search.
     */
    private var livingItems: MutableList<LivingItem> = mutableListOf()
    /**
     * The last submitted text. Refresh and load-more reuse it, so editing the field without
     * submitting does not change what they fetch.
     */
    private var keyword: String = ""

    /**
     * Only visibility and the input change here. livingItems, offset and keyword are left as they
     * are until the next search resets them.
     */
    private fun onClearClick(v: View) {
        mBinding.recyclerView.visibility = View.VISIBLE
        mBinding.etSearch.clearFocus()
        mBinding.etSearch.text.clear()
        mBinding.recyclerSearchView.visibility = View.INVISIBLE
        mBinding.refreshLayout.visibility = View.INVISIBLE
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onSearchClick(v: View) {
        search()
    }

    /**
     * Returning true consumes the action for both key events, even though only one of them
     * triggers a search. Other actions return false and are left to the default handling.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            // A hardware key reports both down and up, and only the down event searches.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                search()
            }
            return true
        }
        return false
    }

    /**
     * Pull-down reloads from offset "0" with the current keyword.
     */
    private fun onRefreshDown(refreshLayout: RefreshLayout) {
        requestLiving()
    }

    /**
     * Load-more keeps the list and continues from the stored offset.
     */
    private fun onRefreshUp(refreshLayout: RefreshLayout) {
        requestLiving(false)
    }

    /**
     * Text that is only whitespace counts as non-empty and is searched. keyword must be set before
     * requestLiving because that call captures it at once. Empty text only shows a toast and
     * leaves the current views as they are.
     */
    fun search() {
        val text = mBinding.etSearch.text.toString()
        if (text.isNotEmpty()) {
            hideSoftInput()
            keyword = text
            requestLiving()
            mBinding.recyclerView.visibility = View.INVISIBLE
            mBinding.recyclerSearchView.visibility = View.VISIBLE
            mBinding.refreshLayout.visibility = View.VISIBLE
        } else {
            ToastHelper.show(ToastUtils.make(), "请输入搜索关键字")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each model type is keyed by its layout id, which is why itemViewType is compared with
        // layout resources below.
        mBinding.recyclerView.linear().setup {
            addType<LiveDivider>(R.layout.item_live_divider)
            addType<ItemHeader>(R.layout.item_live_search_header)
            addType<LiveSearchAuthor>(R.layout.item_live_search_zb)
            onBind {
                when(itemViewType) {
                    R.layout.item_live_search_header -> {
                        val model = getModel<ItemHeader>()
                        val stateBinding = ItemLiveSearchHeaderBinding.bind(itemView)
                        stateBinding.title.text = model.title
                        stateBinding.titleRight.text = model.rightTitle
                    }
                    R.layout.item_live_search_zb -> {
                        val model = getModel<LiveSearchAuthor>()
                        val stateBinding = ItemLiveSearchZbBinding.bind(itemView)
                        Glide.with(context).load(model.thumb_pic).into(stateBinding.avatar)
                        stateBinding.title.text = model.username
                        stateBinding.number.text = model.order.toString()
                        // order is assigned per section in requestTop, so the first three rows of
                        // each section get the highlight color.
                        if (model.order <= 3) {
                            stateBinding.number.setTextColor(Color.parseColor("#FFE73D52"))
                        } else {
                            stateBinding.number.setTextColor(Color.parseColor("#FF666666"))
                        }
                        // A positive popularity is shown with a suffix. Otherwise num is shown,
                        // for example popularity 0 and num 1200 shows formatCount(1200).
                        val rightText = if (model.popularity > 0) {
                            "${BUtils.formatCount(model.popularity)}人气"
                        } else {
                            BUtils.formatCount(model.num)
                        }
                        stateBinding.titleRight.text = rightText
                    }
                }
            }
            // The model is read as LiveSearchAuthor, so this click expects a row of that type.
            onClick(R.id.searchRoot) {
                val model = getModel<LiveSearchAuthor>()
                CommonWeb2Activity.navigator.openWebPage(model.url, this@LiveSearchActivity)
            }
        }

        // Two columns with a 12dp gap. startVisible and endVisible also add the gap before the
        // first row and after the last one.
        mBinding.recyclerSearchView.grid(2).divider {
            orientation = DividerOrientation.HORIZONTAL
            setDivider(12, true)

            startVisible = true
            endVisible = true
        }.setup {
            // Every field and visibility is set on each bind because views are recycled between
            // rooms.
            addType<LivingItem>(R.layout.item_live_zb)
            onBind {
                when (itemViewType) {
                    R.layout.item_live_zb -> {
                        val stateBinding = ItemLiveZbBinding.bind(itemView)
                        val model = getModel<LivingItem>()
                        Glide.with(context).load(model.icon).into(stateBinding.cover)
                        Glide.with(context).load(model.author.thumb_pic).into(stateBinding.avatar)
                        stateBinding.name.text = "${model.lev.full_name} ${model.author.name}"
                        stateBinding.detail.text = model.title

                        stateBinding.watchBg.visibility = View.VISIBLE
                        // is_official takes precedence, so real_status only chooses between the
                        // two official texts here.
                        if (model.is_official) {
                            stateBinding.number.text = if (model.real_status == 1) "官方直播中" else "官方直播间"
                            stateBinding.iconWatch.setImageResource(R.mipmap.icon_live_offical)
                            stateBinding.iconWatch.visibility = View.VISIBLE
                        } else {
                            // Status 1 shows the popularity count with the watch icon, and status
                            // 5 shows text built from getDetail(). Status 4 and any unlisted
                            // status show the same fixed text without the icon.
                            when (model.real_status) {
                                1 -> {
                                    stateBinding.number.text = "${model.popularity}观看"
                                    stateBinding.iconWatch.setImageResource(R.mipmap.icon_watch)
                                    stateBinding.iconWatch.visibility = View.VISIBLE
                                }
                                4 -> {
                                    stateBinding.number.text = "直播间"
                                    stateBinding.iconWatch.visibility = View.GONE
                                }
                                5 -> {
                                    stateBinding.number.text = "预告:${model.getDetail()}"
                                    stateBinding.iconWatch.visibility = View.GONE
                                }
                                else -> {
                                    stateBinding.number.text = "直播间"
                                    stateBinding.iconWatch.visibility = View.GONE
                                }
                            }
                        }

                        // The products cascade: a slot is shown only if every earlier slot has a
                        // product. With two products, slots 1 and 2 show and slot 3 is INVISIBLE,
                        // which keeps its space. With no products, all three are GONE and the row
                        // collapses. Setting every slot in every branch stops a recycled view from
                        // showing another room's products.
                        val product1 = model.products?.getOrNull(0)
                        if (product1 != null) {
                            stateBinding.product1.root.visibility = View.VISIBLE
                            stateBinding.product1.price.text = "¥${product1.price}"
                            Glide.with(context).load(product1.pic).into(stateBinding.product1.cover)
                            val product2 = model.products?.getOrNull(1)
                            if (product2 != null) {
                                stateBinding.product2.root.visibility = View.VISIBLE
                                stateBinding.product2.price.text = "¥${product2.price}"
                                Glide.with(context).load(product2.pic).into(stateBinding.product2.cover)
                                val product3 = model.products?.getOrNull(2)
                                if (product3 != null) {
                                    stateBinding.product3.root.visibility = View.VISIBLE
                                    stateBinding.product3.price.text = "¥${product3.price}"
                                    Glide.with(context).load(product3.pic).into(stateBinding.product3.cover)
                                } else {
                                    stateBinding.product3.root.visibility = View.INVISIBLE
                                }
                            } else {
                                stateBinding.product2.root.visibility = View.INVISIBLE
                                stateBinding.product3.root.visibility = View.INVISIBLE
                            }
                        } else {
                            stateBinding.product1.root.visibility = View.GONE
                            stateBinding.product2.root.visibility = View.GONE
                            stateBinding.product3.root.visibility = View.GONE
                        }
                    }
                }
            }
            onClick(R.id.itemLiving) {
                val item = getModel<LivingItem>()
                CommonWeb2Activity.navigator.openWebPage(item.url, this@LiveSearchActivity)
            }
        }

        mBinding.btnClear.setOnClickListener { onClearClick(it) }
        mBinding.backBtn.setOnClickListener { onBackClick(it) }
        mBinding.tvSearch.setOnClickListener { onSearchClick(it) }

        mBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        mBinding.refreshLayout.setOnRefreshListener {
            onRefreshDown(it)
        }

        mBinding.refreshLayout.setOnLoadMoreListener {
            onRefreshUp(it)
        }
        // The grid and refresh layout stay hidden until the first search makes them visible.
        mBinding.recyclerSearchView.visibility = View.INVISIBLE
        mBinding.refreshLayout.visibility = View.INVISIBLE
        requestTop()
    }

    /**
     * reset is true for a new search and for pull-down, and false for load-more.
     */
    fun requestLiving(reset: Boolean = true) {
        if (reset) {
            offset = "0"
            livingItems = mutableListOf()
        }
        // The list, offset and keyword are captured before launching, so the request and the
        // staleness check use the values from the moment of the call.
        val items = livingItems
        val requestOffset = offset
        val requestKeyword = keyword
        lifecycleScope.launch {
            // 去请求数据
            val result = withContext(Dispatchers.IO) {
                // Any exception from loading the merchant or from the request becomes a null
                // result.
                try {
                    val merchant = BUtils.loadMerchant()
                    ApiServiceProvider.service
                        .getLiveClassList(merchant.wid, 14, requestOffset, requestKeyword)
                } catch (e: Exception) {
                    null
                }
            }
            // A newer search or pull-down has replaced the list, so this response is dropped.
            if (items !== livingItems) {
                if (!reset) {
                    mBinding.refreshLayout.finishLoadMore()
                }
                return@launch
            }
            // hasMore stays null on failure. That skips setNoMoreData, leaving the footer state
            // untouched, and also skips the empty state below.
            val hasMore = if (result != null) {
                livingItems.addAll(result.list)
                offset = result.offset.toString()
                result.hasMore
            } else {
                ToastHelper.show(ToastUtils.make(), "加载失败，请重试")
                null
            }

            if (hasMore != null) {
                mBinding.refreshLayout.setNoMoreData(!hasMore)
            }

            // Finishes whichever gesture started this call. A search started from the button also
            // goes through finishRefresh because it resets.
            if (reset) {
                mBinding.refreshLayout.finishRefresh()
            } else {
                mBinding.refreshLayout.finishLoadMore()
            }
            // The adapter is given the livingItems list itself, and the next load-more adds its
            // page to that same list.
            mBinding.recyclerSearchView.bindingAdapter.models = livingItems
            // An empty result after a reset shows the empty state instead of a blank grid. A failed
            // request is not shown as an empty result.
            if (livingItems.size == 0 && hasMore != null) {
                mBinding.refreshLayout.showEmpty()
            } else {
                mBinding.refreshLayout.showContent()
            }
        }
    }


    /**
     * The sections are built on the IO dispatcher into the field and then handed to the adapter
     * back on the main dispatcher. If the request throws, the exception is swallowed and the list
     * is bound with whatever was added before the throw, which may be nothing.
     */
    fun requestTop() {

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val merchant = BUtils.loadMerchant()
                    val result = ApiServiceProvider.service
                        .getSearchTopList(merchant.wid)
                    val topPopularity = result.top_popularity

                    if (!topPopularity.isNullOrEmpty()) {
                        headerAndTopItems.add(LiveDivider())
                        headerAndTopItems.add(ItemHeader("人气好物推荐官"))

                        // Numbering starts again at 1 in each section. For example, three
                        // popularity authors get orders 1, 2 and 3, and the first search author
                        // gets 1 again.
                        var num = 1
                        for (item in topPopularity) {
                            item.order = num
                            headerAndTopItems.add(item)
                            num++
                        }
                    }

                    val topSearch = result.top_search

                    // Each section, with its divider and header, is added only when its list is
                    // non-null and non-empty.
                    if (!topSearch.isNullOrEmpty()) {
                        headerAndTopItems.add(LiveDivider())
                        headerAndTopItems.add(ItemHeader("热搜好物推荐官", "每1小时更新"))

                        var num = 1
                        for (item in topSearch) {
                            item.order = num
                            headerAndTopItems.add(item)
                            num++
                        }
                    }

                } catch (e: Exception) {

                }
            }
            mBinding.recyclerView.bindingAdapter.models = headerAndTopItems

        }
    }
}
