/*
 * Shows a bottom sheet that pages through the current live session's product explanations and lets
 * the user open one or delete one. onCreate fills the request parameters from LiveSession and the
 * fragment's "id" argument, and onViewCreated makes the first loadData call, so it relies on that
 * order. Each successful page response overwrites the help link url, the total count and the
 * "offset" parameter sent with the next request. Item taps go to the caller's
 * PositionedViewCallback and close the sheet. Delete taps ask for confirmation, call the delete
 * API, and then shrink both the list and total.
 */
package com.rensatro.tklive.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.DialogCallback
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.PositionedViewCallback
import com.rensatro.tklive.databinding.DialogCommonListBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.CommodityExplain
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.utils.DrawableUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.download.HttpManager
import app.ui.progress.ProgressManager

import com.telmetia.jcx.R

class CommodityExplainListDialog : BaseBottomSheetDialogFragment() {
    private lateinit var binding: DialogCommonListBinding
    private var dismissListener: DialogCallback? = null
    private var itemClickListener: PositionedViewCallback<CommodityExplain>? = null
    /**
     * Help page address from the last successful list response; the title's right-hand link does
     * nothing while it is null or empty.
     */
    private var url: String? = null
    /**
     * Sent as-is with every getExplainList call, except "offset", which each successful response
     * replaces.
     */
    private val params: HashMap<String, String> = HashMap()
    /**
     * Server-reported count, -1 until the first successful response; each successful delete lowers
     * it by one.
     */
    private var total = -1
    private lateinit var adapter: CommodityExplainAdapter

    override fun getHeightRatio(): Float {
        return 0.6f
    }

    override fun getDefaultDimAmount(): Float {
        return 0.6f
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogCommonListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returns total unchanged, so the result is -1 before any data has loaded.
     */
    fun getRemainingCount(): Int = total

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        params["wid"] = LiveSession.wid
        params["live_id"] = LiveSession.liveId
        params["unid"] = LiveSession.unid
        params["is_app"] = "1"
        // A missing "id" argument still sends the playback_id key, with an empty value.
        params["playback_id"] = arguments?.getString("id") ?: ""
        // Starts at "0"; after each successful page it holds the offset the server returned.
        params["offset"] = "0"
    }

    override fun onDestroy() {
        setOnDismissListener(null)
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's callback runs before the superclass handles the dismissal.
        dismissListener?.onDialogAction(this)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewTitle.tvDialogTitle.text = "商品讲解"
        binding.viewTitle.tvTitleRight.text = "如何讲解商品？"
        binding.viewTitle.tvTitleRight.visibility = View.VISIBLE
        binding.viewTitle.tvTitleRight.setOnClickListener {
            if (!url.isNullOrEmpty()) {
                CommonWebActivity.startWithRefresh(
                    activity,
                    url!!,
                    LiveSession.liveId,
                    LiveSession.wid,
                    LiveSession.groupId,
                    LiveSession.unid,
                    false
                )
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Adds 15dp above every row, the first one included.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = DensityUtils.dp2px(15)
            }
        })
        adapter = CommodityExplainAdapter()
        binding.recyclerView.adapter = adapter
        // Later pages load without the progress overlay; only the initial call passes true.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(false)
        }
        adapter.setOnItemChildClickListener(itemChildClickListener)
        // The row's item and position go to the callback, and the sheet closes even when no
        // callback was set.
        adapter.setOnItemClickListener { adapter, view, position ->
            itemClickListener?.onItemAction(view, adapter.getItem(position) as CommodityExplain?, position)
            dismiss()
        }
        loadData(true)
    }

    fun setOnDismissListener(listener: DialogCallback?) {
        dismissListener = listener
    }

    /**
     * Only btnDel is registered as a child click view, so other ids take no action here.
     */
    private val itemChildClickListener = OnItemChildClickListener { adapter, view, position ->
        if (view.id == R.id.btnDel) {
            val explain = adapter.getItem(position) as CommodityExplain
            // The product name is passed through DrawableUtils.ellipsize with a limit of 24 before
            // being quoted in the warning.
            val message = "正在删除商品“${DrawableUtils.ellipsize(explain.product.name, 24)}”的讲解，删除后观众将无法快速查看！"
            val confirmDialog = ConfirmDialog(requireContext()).title("删除商品讲解")
            confirmDialog.message(message)
            confirmDialog.setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    // The position captured at tap time is the row removed once the server
                    // confirms.
                    deleteExplain(explain.id, position)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Deletes on the server first; the list only changes in onSuccess, and failures are left to
     * ToastErrorSubscriber.
     */
    private fun deleteExplain(id: String, position: Int) {
        HttpManager.getInstance().create(Api::class.java)
                .deleteExplain(LiveSession.wid, id)
                .compose(HttpManager.applySchedulers())
                .compose(rxLifecycle.bindToLifecycle())
                .subscribe(object : ToastErrorSubscriber<BaseResult?>() {
                    override fun onSuccess(t: BaseResult?) {
                        adapter.removeAt(position)
                        // Deleting the last counted item, e.g. total 1 dropping to 0, closes the
                        // whole sheet.
                        total--
                        if (getRemainingCount() == 0) {
                            this@CommodityExplainListDialog.dismiss()
                        }
                    }
                })
    }

    fun setOnItemClickListener(listener: PositionedViewCallback<CommodityExplain>) {
        itemClickListener = listener
    }

    private fun loadData(showLoading: Boolean) {
        // Built from the shared params map, so its current "offset" decides which page comes back.
        var request = HttpManager.getInstance().create(Api::class.java).getExplainList(params)
        if (showLoading) {
            request = request.compose(ProgressManager.loadingTransformer())
        }
        request.compose(rxLifecycle.bindToLifecycle())
                .compose(HttpManager.applySchedulers())
                .subscribe(object : HttpCallback<ListModel<CommodityExplain>?>() {
                    override fun onResult(isSucceed: Boolean, t: ListModel<CommodityExplain>?, ex: Exception?) {
                        if (isSucceed) {
                            url = t!!.url
                            total = t.total
                            // An empty result stores url and total but leaves the adapter and
                            // load-more state untouched.
                            if (t.total == 0) {
                                return
                            }
                            // A returned offset of 1 counts as the first page: the list is
                            // replaced and load-more is switched off if the rows don't fill the
                            // view; any other offset appends.
                            if (t.offset == 1) {
                                adapter.setNewInstance(t.list)
                                adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                            } else {
                                adapter.addData(t.list)
                            }
                            if (t.hasMore) {
                                adapter.loadMoreModule.loadMoreComplete()
                            } else {
                                // Marks the end of data; passing false keeps the end footer shown.
                                adapter.loadMoreModule.loadMoreEnd(false)
                            }
                            params["offset"] = t.offset.toString()
                        } else {
                            // A failed first load shows nothing; the load-more failure state is
                            // only set once rows exist.
                            if (adapter.itemCount != 0) {
                                adapter.loadMoreModule.loadMoreFail()
                            }
                        }
                    }
                })
    }

    /**
     * Implementing LoadMoreModule is what provides the loadMoreModule used by the dialog.
     */
    private class CommodityExplainAdapter : BaseQuickAdapter<CommodityExplain, BaseViewHolder>(R.layout.adapter_commodity_explain),
            LoadMoreModule {

        init {
            // Registers the delete button so its taps reach itemChildClickListener instead of the
            // row click.
            addChildClickViewIds(R.id.btnDel)
        }

        override fun convert(helper: BaseViewHolder, item: CommodityExplain) {
            // The cover is center-cropped with 4dp rounded corners, with default_image shown until
            // it loads.
            Glide.with(context)
                    .load(item.product.pic)
                    .placeholder(R.drawable.default_image)
                    .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
                    .into(helper.getView<ImageView>(R.id.ivCover))
            helper.setText(R.id.tvName, item.product.name)
            // Joins start and end time with 至 and appends total_time after a full-width comma.
            helper.setText(R.id.tvInfo, "${item.start_time}至${item.end_time}，${item.total_time}")
        }
    }


}
