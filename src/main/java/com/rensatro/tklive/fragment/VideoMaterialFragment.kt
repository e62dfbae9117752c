/*
 * Shows a merchant's video materials in a paged list, lets the user switch merchants, and
 * downloads a tapped video into the gallery. onViewCreated restores the current merchant from
 * preferences and calls loadMerchants, which then fires the first requestMaterials. Load-more and
 * merchant selection also go through requestMaterials, and its responses replace or extend the
 * adapter and update page. An item tap copies the title to the clipboard and starts downloadVideo,
 * whose callbacks update one shared StatusDialog through handler; a delayed message 0 on that
 * handler closes the dialog.
 */
package com.rensatro.tklive.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.activity.CaptureVideoActivity
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentVideoMaterialBinding
import com.rensatro.tklive.dialog.StatusDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.model.VideoMaterial
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.VideoFileSaver
import com.rensatro.tklive.view.MerchantListPopup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.telmetia.jcx.R
import app.download.HttpManager
import app.ui.progress.ProgressManager
import app.download.net.DownloadHelper
import app.download.net.FileInfo
import app.download.net.JsonCallback
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * 视频素材
 */
class VideoMaterialFragment : BaseFragment() {
    private lateinit var binding: FragmentVideoMaterialBinding
    private lateinit var adapter: VideoMaterialAdapter
    /**
     * Assigned only in loadMerchants. The picker reads it, which is safe because layerMerchant
     * stays disabled until that load returns more than one merchant.
     */
    private lateinit var merchants: List<Merchant>
    /**
     * Set in onViewCreated before any request reads it, and replaced only through applyMerchant.
     */
    private lateinit var currMerchant: Merchant
    /**
     * Sent to getTrendsMine as the page argument. After each successful response it takes the
     * response offset, and it is reset to 0 when another merchant is confirmed.
     */
    private var page = 0
    private var disposable: Disposable? = null
    private var merchantPopup: MerchantListPopup? = null
    /**
     * Kept so that a new download or onDestroy can cancel the one still running.
     */
    private var downloadCall: Call? = null
    /**
     * One dialog is created on first use and reused by every download.
     */
    private val progressDialog: StatusDialog by lazy {
        StatusDialog(requireContext())
    }
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v === binding.layerMerchant) {
                openMerchantPicker()
            } else if (v === binding.viewGetVideo) {
                ActivityUtils.startActivity(Intent(requireActivity(), CaptureVideoActivity::class.java))
            }
        }
    }
    /**
     * Load-more continues from the current page without the loading dialog.
     */
    private val loadMoreListener = OnLoadMoreListener { requestMaterials() }
    private val merchantSelectListener = object :
        MerchantListPopup.MerchantSelectListener {
        override fun onMerchantSelected(
            merchant: Merchant,
            confirm: Boolean
        ) {
            // Only a confirmed choice changes the merchant and reloads the list; the popup closes
            // in both cases.
            if (confirm) {
                applyMerchant(merchant)
                // The reset has to come before the request so the new merchant's list starts over
                // instead of continuing the old one's paging.
                page = 0
                requestMaterials(true)
            }
            merchantPopup?.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVideoMaterialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        disposable?.dispose()
        downloadCall?.cancel()
        // Drops a pending delayed dismiss so it cannot reach the dialog after the fragment is
        // gone.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewGetVideo.background =
            DrawableUtils.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(8))
        binding.layerWXPublish.background =
            DrawableUtils.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(8))
        binding.layerMerchant.setOnClickListener(clickListener)
        binding.viewGetVideo.setOnClickListener(clickListener)
        initRecyclerView()
        // A merchant saved by applyMerchant takes priority. Otherwise one is built from the stored
        // id and name, with other fields empty.
        val merchantJson = SpUtils.getPref("vm_curr_merchant", "")
        currMerchant = if (merchantJson.isNotEmpty()) {
            GsonUtils.fromJson(
                merchantJson,
                Merchant::class.java
            )
        } else {
            val currId = SpUtils.getPref("merchant_id", "0")
            val currName = SpUtils.getPref("merchant_name", "")
            Merchant(currId, "", currName, "", "")
        }
        // This call is asynchronous. The picker is disabled just below and is only enabled in
        // onSuccess when more than one merchant arrives.
        loadMerchants()
        binding.tvMerchant.text = currMerchant.name
        binding.layerMerchant.isEnabled = false
    }

    private fun initRecyclerView() {
        binding.rvWXPublish.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row except the first gets a 15dp top gap, so spacing only appears between
                // items.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DensityUtils.dp2px(15)
                }
            }
        })
        adapter = VideoMaterialAdapter()
        binding.rvWXPublish.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
        // A tap copies the title first, then downloads the video; the success message tells the
        // user about both.
        adapter.setOnItemClickListener{ adapter, view, position ->
            val item = adapter.getItem(position) as VideoMaterial
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", item.title))
            downloadVideo(item.url)
        }
    }

    private fun loadMerchants() {
        val api = HttpManager.getInstance().create(
            Api::class.java
        )
        api.getLiveMerchants("")
            .compose(HttpManager.applySchedulers<ListModel<Merchant>>())
            .compose(rxLifecycle.bindToLifecycle<ListModel<Merchant>>())
            .subscribe(object : ToastErrorSubscriber<ListModel<Merchant>>() {
                override fun onSuccess(data: ListModel<Merchant>) {
                    merchants = data.list
                    // With zero or one merchant the picker stays disabled and the arrow hidden.
                    if (merchants.size > 1) {
                        binding.layerMerchant.isEnabled = true
                        binding.ivArrow.visibility = View.VISIBLE
                    }
                    // A merchant built from the fallback preferences has an empty unid. It is
                    // filled in from the list entry with the same wid, or stays empty if none
                    // matches.
                    if (currMerchant.unid.isEmpty()) {
                        currMerchant.unid = merchants.firstOrNull { it.wid == currMerchant.wid }?.unid ?: ""
                    }
                    // The first material request waits for the merchant list, so the unid above
                    // can be filled before it is sent.
                    requestMaterials(true)
                }
            })
    }

    private fun requestMaterials(showDialog: Boolean = false) {
        val api = HttpManager.getInstance().create(
            Api::class.java
        )
        api.getTrendsMine(currMerchant.wid, currMerchant.unid, page)
            .compose(HttpManager.applySchedulers<ListModel<VideoMaterial>>())
            .compose(if (showDialog) ProgressManager.loadingTransformer<ListModel<VideoMaterial>>() else DrawableUtils.defaultTransformer())
            .compose(rxLifecycle.bindToLifecycle<ListModel<VideoMaterial>>())
            .subscribe(object : HttpCallback<ListModel<VideoMaterial>>() {
                override fun onResult(
                    success: Boolean,
                    data: ListModel<VideoMaterial>?,
                    error: Exception?
                ) {
                    if (success) {
                        // A total of zero hides the whole section and clears the adapter.
                        if (data!!.total == 0) {
                            binding.layerWXPublish.visibility = View.GONE
                            //空布局
                            adapter.setNewInstance(null)
                        } else {
                            binding.layerWXPublish.visibility = View.VISIBLE
                            // An offset of 1 is treated as a first page and replaces the list; any
                            // other offset appends.
                            if (data.offset == 1) {
                                adapter.setNewInstance(data.list)
                            } else {
                                adapter.addData(data.list)
                            }
                            if (data.hasMore) {
                                adapter.loadMoreModule.loadMoreComplete()
                            } else {
                                // BaseQuickAdapter's loadMoreEnd(true) hides the end footer, so a
                                // list that fits in one page shows no end marker.
                                adapter.loadMoreModule.loadMoreEnd(data.offset == 1)
                            }
                        }
                        // The next load-more sends this returned offset back as its page.
                        page = data.offset
                    } else {
                        // On failure page is left unchanged, so a retried load-more asks for the
                        // same page again.
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    private fun applyMerchant(merchant: Merchant) {
        currMerchant = merchant
        binding.tvMerchant.text = merchant.name
        // Saved as JSON so the next onViewCreated restores this merchant at startup.
        SpUtils.putPref("vm_curr_merchant", GsonUtils.toJson(merchant))
    }

    private fun openMerchantPicker() {
        // The popup is built once and kept. Later opens only refresh its data and listener.
        if (null == merchantPopup) {
            val popup = com.lxj.xpopup.XPopup.Builder(requireContext())
                .atView(binding.viewTitle)
                .popupPosition(PopupPosition.Bottom)
                .setPopupCallback(object : com.lxj.xpopup.interfaces.SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                        // Paired with the switchState call after show: one toggle on open and one
                        // on dismiss keeps the arrow in step with the popup.
                        binding.ivArrow.switchState()
                    }

                })
                .asCustom(MerchantListPopup(requireContext()))
            merchantPopup = popup as MerchantListPopup
        }
        merchantPopup?.let {
            // The merchant list and the current selection are passed again on every open, so the
            // popup reflects the latest choice.
            it.setMerchants(currMerchant, merchants)
            it.setOnMerchantSelectedListener(merchantSelectListener)
            it.show()
        }
        binding.ivArrow.switchState()
    }

    private fun downloadVideo(url: String) {
        val dialog = progressDialog
        // Removes a delayed dismiss left by an earlier download, which would otherwise close this
        // new dialog early.
        handler.removeMessages(0)
        dialog.setStatus(true, "下载中", true)
        dialog.resetProgress()
        dialog.show()
        // Only one download runs at a time. The cancelled call ends in onFailure and returns early
        // there.
        downloadCall?.cancel()
        var progress = ""
        downloadCall = DownloadHelper.download(
            url,
            requireContext().externalCacheDir!!.absolutePath,
            object : JsonCallback<FileInfo>() {
                override fun onFailure(call: Call, e: IOException) {
                    super.onFailure(call, e)
                    // Cancellation comes from a newer download or from onDestroy, so no failure
                    // message is shown for it.
                    if (call.isCanceled()) {
                        return
                    }
                    // Dialog updates are posted through handler so they run on the handler's
                    // thread rather than the callback's.
                    handler.post {
                        progressDialog.setStatus(false, "下载失败，请重试")
                    }
                    // The failure message stays visible for 2000 ms, then message 0 dismisses the
                    // dialog.
                    handler.sendEmptyMessageDelayed(0, 2000)
                }

                override fun onSuccess(call: Call, response: Response, fileInfo: FileInfo) {
                    val file = File(fileInfo.path)
                    if (file.exists()) {
                        // The gallery save only happens if the downloaded file exists. The success
                        // status and the clipboard toast are shown either way.
                        VideoFileSaver.saveVideo(requireContext(), file, url)
                    }
                    handler.post {
                        progressDialog.let {
                            it.setStatus(true, "视频已保存至相册", false)
                            it.show()
                        }
                        ToastHelper.show(ToastUtils.make(), "素材文案已复制到粘贴版")
                    }
                    handler.sendEmptyMessageDelayed(0, 2000)
                }

                override fun onProgress(current: Long, total: Long, done: Boolean) {
                    super.onProgress(current, total, done)
                    // Bytes are converted to megabytes with one decimal. For example, current
                    // 1572864 and total 10485760 give 1.5 and 10.0.
                    val curSize = String.format("%.1f", current / 1024f / 1024f)
                    val totalSize = String.format("%.1f", total / 1024f / 1024f)
                    progress = "正在下载" + curSize + "/" + totalSize + "M"
                    handler.post {
                        progressDialog.setMessage(progress)
                    }
                }
            })
    }

    /**
     * Message 0 is the only message handled, and it closes the download dialog. Returning true
     * marks every message as consumed.
     */
    private val handler = Handler { message ->
        when (message.what) {
            0 -> {
                progressDialog.dismiss()
            }
        }
        true
    }

    /**
     * Binds each material's thumbnail (center-cropped with Glide) and title. LoadMoreModule
     * supplies the loadMoreModule the fragment uses for paging.
     */
    private class VideoMaterialAdapter :
        BaseQuickAdapter<VideoMaterial, BaseViewHolder>(R.layout.adapter_video_material_wx),
        LoadMoreModule {
        init {
            addChildClickViewIds(R.id.btn)
        }

        override fun convert(holder: BaseViewHolder, item: VideoMaterial) {
            com.bumptech.glide.Glide.with(holder.itemView).load(item.thumb).centerCrop()
                .into(holder.getView<ImageView>(R.id.ivPic))
            holder.setText(R.id.tvName, item.title)
        }

    }
}
