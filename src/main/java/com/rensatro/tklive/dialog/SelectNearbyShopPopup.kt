/*
 * Shows a drawer of nearby shops for one wid and location, pages through them on scroll, filters
 * them by keyword, and hands the tapped shop to a listener before closing. All query values live
 * in one shared params map. onCreate fills in wid, offset and size, setLocation adds lat and lng,
 * the search button resets offset and sets keywords, and load-more writes the next offset. Every
 * fetch goes through requestShops, which records paging state in the ListDataHolder and passes the
 * page to EmptyViewHelper to show. onShow triggers the first fetch, and setLocation may run before
 * onCreate because both create the map if it is missing.
 */
package com.rensatro.tklive.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.ListDataHolder
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Shop
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.EmptyViewHelper
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.DrawerPopupView
import com.telmetia.jcx.R

import app.download.HttpManager
import app.ui.progress.ProgressManager

class SelectNearbyShopPopup private constructor(context: Context) : DrawerPopupView(context) {
    private var adapter: ShopAdapter? = null
    private var params: HashMap<String, String>? = null
    private var etSearch: EditText? = null
    private var btnSearch: View? = null
    private var emptyState: EmptyViewHelper.EmptyStateView? = null
    private val holder = ListDataHolder<Shop>()
    private var widValue: String? = null
    private var listener: OnShopSelectedListener? = null


    /**
     * wid must be supplied here because onCreate reads widValue with a non-null assertion.
     */
    constructor(context: Context, wid: String, listener: OnShopSelectedListener) : this(context) {
        this.widValue = wid
        this.listener = listener
    }

    /**
     * The synthetic "all shops" row, which has an empty id, is delivered to the listener like any
     * real shop.
     */
    private val itemClickListener = OnItemClickListener { adapter, _, i ->
        val shop = adapter.getItem(i) as Shop
        LogUtils.d(shop)
        listener?.onShopSelected(shop)
        dismiss()
    }

    /**
     * The next offset comes from the holder's search or non-search counter, so the two modes page
     * independently; no progress overlay is shown for these requests.
     */
    private val loadMoreListener = OnLoadMoreListener {
        val offset: Int = if (holder.isSearch) {
            holder.searchOffset
        } else {
            holder.offset
        }

        params!!["offset"] = String.format("%s", offset)
        requestShops(false)
    }

    /**
     * Starting a search resets the holder's search state and restarts paging at offset 0 with the
     * trimmed keyword.
     */
    private val searchClickListener: SingleClickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            holder.initSearch()
            params!!["offset"] = "0"
            params!!["keywords"] = etSearch!!.text.toString().trim { it <= ' ' }
            requestShops(true)
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The search button is visible only while the field has text.
            btnSearch!!.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            // before > count means characters were deleted, so clearing the field by hand (for
            // example deleting the last char: before=1, count=0) leaves search mode. It does not
            // issue a request, because passing a null list lets the helper show the holder's
            // non-search data.
            if (TextUtils.isEmpty(s) && before > count) {
                params!!.remove("keywords")
                holder.isSearch = false
                EmptyViewHelper.setListData(adapter!!, holder, null, emptyState)
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }


    override fun onCreate() {
        super.onCreate()
        if (params == null) {
            params = HashMap()
        }
        params!!["wid"] = widValue!!
        params!!["offset"] = "0"
        params!!["size"] = "20"
        etSearch = findViewById(R.id.etSearch)
        btnSearch = findViewById(R.id.btnSearch)
        etSearch!!.addTextChangedListener(textWatcher)
        btnSearch!!.setOnClickListener(searchClickListener)
        // Typing stays blocked until onShow has issued the first request.
        etSearch!!.isEnabled = false
        etSearch!!.hint = "搜索店铺"
        val builder = EmptyViewHelper.EmptyStateView.Builder(
            context!!
        )
        builder.empty("暂无店铺")
        builder.setSearchEmpty("抱歉，没有搜索结果", R.mipmap.img_empty_search, "换个名称再试一试？")
        emptyState = builder.build()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val divider = RecycleViewItemDivider(
            context,
            RecyclerView.VERTICAL,
            2,
            DrawableUtils.getColor(R.color.split_line)
        )
        divider.setShowLastDivider(false)
        // The divider is inset 15dp on each side, and none is drawn after the last item.
        divider.setMargin(DensityUtils.dp2px(15), DensityUtils.dp2px(15))
        recyclerView.addItemDecoration(divider)
        adapter = ShopAdapter()
        recyclerView.adapter = adapter
        adapter!!.setOnItemClickListener(itemClickListener)
        adapter!!.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
    }

    override fun onShow() {
        super.onShow()
        // Each show requests with the current params, so a reopened popup reuses any offset and
        // keywords left from before.
        requestShops(true)
        etSearch!!.isEnabled = true
    }

    override fun onDismiss() {
        super.onDismiss()
        // Dropping the listener means no selection is reported after dismissal, even if this
        // instance is shown again.
        listener = null
    }

    /**
     * Coordinates are sent as their Double string form under lat and lng.
     */
    fun setLocation(latitude: Double, longitude: Double) {
        if (params == null) {
            params = HashMap()
        }
        params!!["lat"] = latitude.toString()
        params!!["lng"] = longitude.toString()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_select_nearby_shop
    }

    private fun requestShops(progress: Boolean) {
        // The mode is captured at request time, so a reply that arrives after the user switched
        // between search and browse is ignored.
        val requestedSearch = holder.isSearch
        HttpManager.getInstance().create(
            Api::class.java
        ).getNearbyShops(params!!)
            .compose(if (progress) ProgressManager.loadingTransformer() else DrawableUtils.defaultTransformer())
            .compose(HttpManager.applySchedulers())
            .subscribe(
                object : HttpCallback<ListModel<Shop?>?>() {
                    override fun onResult(
                        success: Boolean,
                        model: ListModel<Shop?>?,
                        error: Exception?
                    ) {
                        // A response for a mode that is no longer active is dropped.
                        if (requestedSearch != holder.isSearch) return
                        holder.setRequested()
                        var list: MutableList<Shop?>? = null
                        if (success) {
                            // On success the model is assumed non-null.
                            list = model!!.list
                            // The first page starts with an "all shops" entry
                            if (model.offset == 1) {
                                list.add(
                                    0,
                                    Shop(
                                        "",
                                        "全部店铺",
                                        "",
                                        "",
                                        "",
                                        ""
                                    )
                                )
                            }
                            // total, offset and hasMore drive the next load-more offset and
                            // whether more pages are offered.
                            holder.setStatusData(model.total, model.offset, model.hasMore)
                        } else {
                            // On failure list stays null, so the helper gets no new items and can
                            // show its error or empty state.
                            holder.setRequestedErr()
                        }
                        EmptyViewHelper.setListData(adapter!!, holder, list, emptyState)
                    }
                })
    }


    /**
     * LoadMoreModule supplies the loadMoreModule used in onCreate to attach paging.
     */
    private class ShopAdapter :
        BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.adapter_nearby_shop, null), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Shop) {
            // An empty id marks the "all shops" entry
            if (item.id.isEmpty()) {
                // setGone with false shows the view, so this row shows only the label and hides
                // the shop layout.
                holder.setGone(R.id.tvText, false)
                holder.setText(R.id.tvText, item.name)
                holder.setGone(R.id.viewGroup, true)
            } else {
                holder.setGone(R.id.tvText, true)
                holder.setGone(R.id.viewGroup, false)
                // The logo loads into ivAvatar with a default image while it loads.
                Glide.with(holder.itemView.context)
                    .load(item.logo)
                    .placeholder(R.drawable.default_image)
                    .into(holder.getView<ImageView>(R.id.ivAvatar))
                holder.setText(R.id.tvName, item.name)
                holder.setText(R.id.tvDistance, item.distance)
                holder.setText(R.id.tvInfo, item.tagline)
            }
        }
    }

    interface OnShopSelectedListener {
        /**
         * The shop is nullable in the signature, but the click handler always passes a cast,
         * non-null Shop.
         */
        fun onShopSelected(shop: Shop?)
    }

}
