/*
 * Shows a bottom-anchored dialog for sharing one material item, either a set of pictures or a
 * single video, to a WeChat chat, WeChat moments or the gallery. The caller sets materialItem
 * before the view is created. onViewCreated then wires the three-column attachment grid and the
 * buttons, and calls bindMediaItems and bindProducts to fill the grid, the three product slots and
 * the three preview cards from it. Attachments carry their own checked flag while chosen products
 * live in selectedProducts, and collectCheckedAttachments merges both to enforce a nine-item
 * limit. shareClick copies the text, asks for storage permission, routes to sharePics or
 * shareVideo by the first attachment's type, and then reports the share to the server.
 */
package com.rensatro.tklive.dialog

import app.ui.progress.ProgressDialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.download.net.DownloadHelper
import app.download.net.FileInfo
import app.download.net.JsonCallback
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.DialogShareMediaBinding
import com.rensatro.tklive.databinding.ItemShareMediaBinding
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.model.MAttachMents
import com.rensatro.tklive.model.MProduct
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.ImageSaver
import com.rensatro.tklive.utils.QrCodeUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.WeChatShareUtils
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

/**
 * The share buttons pass index 0 for a WeChat chat, 1 for moments and 3 for saving, and that same
 * index is threaded through shareClick, sharePics, shareVideo and doShareVideo.
 */
class ShareMediaDialog : AppCompatDialogFragment() {
    /**
     * Created on first use and shared by the picture saves, the video cache lookup and the video
     * save after a download.
     */
    val imageSaver by lazy { ImageSaver() }
    /**
     * Holds the download in flight, if any; a new downloadVideo cancels the previous one first,
     * and onDestroy cancels it as well.
     */
    private var downloadCall: Call? = null
    /**
     * Assigned in onCreateView, so as a lateinit it must not be read before then; the bind methods
     * are first called from onViewCreated.
     */
    lateinit var mBinding: DialogShareMediaBinding

    private fun onShareWeChatClick(view: View?) {
        shareClick(0)
    }

    private fun onShareMomentsClick(view: View?) {
        shareClick(1)
    }

    private fun onSaveClick(view: View?) {
        shareClick(3)
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun onHidePreviewClick(view: View?) {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space; the card visibilities
        // are left as they are and reset by the next show handler.
        mBinding.flPreview.visibility = View.INVISIBLE
    }

    /**
     * Each show handler makes the overlay visible with exactly one of the three cards, the one
     * matching the product slot whose preview was tapped.
     */
    private fun onShowPreviewClick(view: View?) {
        mBinding.flPreview.visibility = View.VISIBLE
        mBinding.ctPreview.visibility = View.VISIBLE
        mBinding.ctPreview1.visibility = View.INVISIBLE
        mBinding.ctPreview2.visibility = View.INVISIBLE
    }

    private fun onShowPreview1Click(view: View?) {
        mBinding.flPreview.visibility = View.VISIBLE
        mBinding.ctPreview.visibility = View.INVISIBLE
        mBinding.ctPreview1.visibility = View.VISIBLE
        mBinding.ctPreview2.visibility = View.INVISIBLE
    }

    private fun onShowPreview2Click(view: View?) {
        mBinding.flPreview.visibility = View.VISIBLE
        mBinding.ctPreview.visibility = View.INVISIBLE
        mBinding.ctPreview1.visibility = View.INVISIBLE
        mBinding.ctPreview2.visibility = View.VISIBLE
    }


    private fun onProduct0Click(view: View?) {
        // The slot index and the product index are the same, so slot 0 toggles the first product
        // in the list.
        toggleProduct(materialItem?.products?.get(0), 0)
    }

    private fun onProduct1Click(view: View?) {
        toggleProduct(materialItem?.products?.get(1), 1)
    }

    private fun onProduct2Click(view: View?) {
        toggleProduct(materialItem?.products?.get(2), 2)
    }

    /**
     * Only the title depends on isFriend, while the button label is the same in both cases; the
     * message is left-aligned by setting its view's gravity to START before showing.
     */
    fun showWeChatDialog(isFriend: Boolean) {
        var title = "发送给微信好友"
        var btnTitle = "前往微信"
        if (!isFriend) {
            title = "去朋友圈转发"
            btnTitle = "前往微信"
        }
        val dialog = ConfirmDialog(requireContext())
            .title(title)
            .message("文案已复制，可长按粘贴\n图片已保存到相册\n打开微信，从手机相册中选择图片发布")
            .setPositiveButton(btnTitle) { di, which ->
                onGoWeChatConfirm(di, which)
            }
            .setNegativeButton(R.string.cancel) { di, which ->
                onCancelConfirm(di, which)
            }
        dialog.getMessageView().gravity = Gravity.START

        dialog.show()
    }


    /**
     * Closes the confirmation first, opens WeChat, then closes this share dialog too.
     */
    private fun onGoWeChatConfirm(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface?.dismiss()
        DrawableUtils.openWeChat(requireContext())
        dismiss()
    }

    /**
     * Declining closes the whole share dialog, not just the confirmation.
     */
    private fun onCancelConfirm(dialogInterface: DialogInterface?, i: Int) {
        dismiss()
    }


    /**
     * Must be set before the dialog's view is created, because onViewCreated reads it to fill the
     * grid, the product slots and the preview cards.
     */
    var materialItem: MaterialItem? = null
    /**
     * Products the user has ticked; bindMediaItems preselects every product of a picture material,
     * and contains and remove find entries by equality.
     */
    private var selectedProducts = arrayListOf<MProduct>()
    /**
     * Adding a product is refused once nine items are already chosen, while removing is always
     * allowed; a null product changes nothing. Example: 6 checked attachments plus 3 selected
     * products make 9, so tapping an unselected product shows a toast and returns.
     */
    fun toggleProduct(product: MProduct?, index: Int) {
        if (collectCheckedAttachments().size == 9 && !selectedProducts.contains(product)) {
            ToastUtils.make().showToast("最多只能选择9张图片")
            return
        }
        product?.let {
            // Index 0 and 1 pick their own check box; any other index falls through to the third.
            val view = when (index) {
                0 -> {
                    mBinding.ckBtn
                }
                1 -> {
                    mBinding.ckBtn1
                }
                else -> {
                    mBinding.ckBtn2
                }
            }
            // The check box is set from the same branch that changes the list, so the view and the
            // selection stay in step.
            if (selectedProducts.contains(it)) {
                selectedProducts.remove(it)
                view.isChecked = false
            } else {
                selectedProducts.add(it)
                view.isChecked = true
            }
        }
    }

    /**
     * Downloads the video into the app's external cache folder, then copies it into the gallery
     * through imageSaver on the IO dispatcher, and finishes on the main thread.
     */
    fun downloadVideo(video: MAttachMents) {
        downloadCall?.cancel()
        val url = video.url
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage("下载中")
        downloadCall = DownloadHelper.download(
            url, requireActivity().externalCacheDir!!.absolutePath,
            object : JsonCallback<FileInfo>() {

                // The progress dialog is closed in every case; the toast and the dismissal of this
                // share dialog run only while the fragment is still added.
                override fun onSuccess(call: Call, response: Response, t: FileInfo) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        imageSaver.saveVideo(t.path, url)
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            if (isAdded) {
                                ToastUtils.make().showToast("保存成功")
                                dismiss()
                            }
                        }
                    }
                }

                // The message update is posted to the main dispatcher rather than set directly
                // from the callback.
                override fun onProgress(
                    currentBytes: Long,
                    contentLength: Long,
                    done: Boolean
                ) {
                    super.onProgress(currentBytes, contentLength, done)
                    Log.d("progress", "$currentBytes  $contentLength $done")
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Shows megabytes to one decimal: 5,767,168 bytes becomes 5632 after the
                        // integer division, 5.5 after dividing by 1024.0, 55 after multiplying by
                        // 10 and rounding, and then 55 * 0.1.
                        dialog.setMessage(
                            "${(currentBytes / 1024 / 1024.0 * 10).roundToInt() * 0.1} 下载中"
                        )
                    }
                }

                // On failure the progress dialog closes and a toast appears, while the share
                // dialog stays open so the user can try again.
                override fun onFailure(call: Call, e: IOException) {
                    super.onFailure(call, e)
                    lifecycleScope.launch(Dispatchers.Main) {
                        dialog.dismiss()
                        ToastUtils.make().showToast("下载失败")
                    }
                }
            })
    }

    /**
     * Saves each chosen item into the cache folder, one after another, on the IO dispatcher.
     * Attachments use url, products use pic, and any other type passes a null url. Items whose
     * save returns null are left out of files, so the reported count can be lower than the number
     * chosen.
     */
    fun sharePics(attachMents: List<Any>, index: Int) {
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage("下载中")
        lifecycleScope.launch(Dispatchers.IO) {
            val files = arrayListOf<File>()
            attachMents.forEach {
                val url = when (it) {
                    is MAttachMents -> {
                        it.url
                    }
                    is MProduct -> {
                        it.pic
                    }
                    else -> null
                }
                val f = imageSaver.saveSinglePic(
                    url,
                    requireActivity().externalCacheDir!!.absolutePath,
                )
                f?.let { file ->
                    files.add(file)
                }
            }
            // Back on the main thread, index 0 and 1 lead to the WeChat instructions, and any
            // other index only reports how many files were saved.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                when (index) {
                    0 -> {
                        showWeChatDialog(true)
                    }
                    1 -> {
                        showWeChatDialog(false)
                    }
                    else -> {
                        ToastUtils.make().showToast("保存${files.size}张图片完成")
                    }
                }
            }
        }
    }

    /**
     * Takes the first attachment as the video. The cache lookup runs on IO and the branch is
     * chosen afterwards on the main thread. For 0 and 1 the video is shared whatever the cache
     * holds. For 3, an uncached video is downloaded, while a cached one only shows a toast and
     * closes. Example: index 3 with getCacheVideo returning null goes to downloadVideo.
     */
    fun shareVideo(index: Int) {
        val video = materialItem!!.attachments[0]
        lifecycleScope.launch(Dispatchers.IO) {
            val cached = imageSaver.getCacheVideo(video.url!!)
            withContext(Dispatchers.Main) {
                if (index == 0 || index == 1) {
                    doShareVideo(index, video)
                } else if (cached == null) {
                    downloadVideo(video)
                } else if (index == 3) {
                    ToastUtils.make().showToast("保存视频成功")
                    dismiss()
                } else {
                    showWeChatDialog(index == 0)
                }
            }
        }
    }


    /**
     * Fills one of the three product slots. A product loads its picture and restores its check
     * state from selectedProducts, while null hides the slot with GONE. Index 0 and 1 pick their
     * slot, and any other index uses the third.
     */
    fun bindProductItem(p: MProduct?, index: Int) {
        if (index == 0) {
            p?.let {
                Glide.with(this)
                    .load(it.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivProudct)
                mBinding.ckBtn.isChecked = selectedProducts.contains(p)
                mBinding.productItemBg.visibility = View.VISIBLE
            } ?: run {
                mBinding.productItemBg.visibility = View.GONE
            }
        } else if (index == 1) {
            p?.let {
                Glide.with(this)
                    .load(it.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivProudct1)
                mBinding.ckBtn1.isChecked = selectedProducts.contains(p)
                mBinding.productItemBg1.visibility = View.VISIBLE
            } ?: run {
                mBinding.productItemBg1.visibility = View.GONE
            }
        } else {
            p?.let {
                Glide.with(this)
                    .load(it.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivProudct2)
                mBinding.ckBtn2.isChecked = selectedProducts.contains(p)
                mBinding.productItemBg2.visibility = View.VISIBLE
            } ?: run {
                mBinding.productItemBg2.visibility = View.GONE

            }
        }
    }

    /**
     * Only a picture material, whose first attachment has type 1, shows the selector. All three
     * slots are hidden first so that slots without a product stay hidden; each product is then
     * preselected and bound. If attachments plus products exceed nine, attachments are dropped
     * from the end. Example: 8 attachments and 3 products give 11, keepCount is 8 - 2 = 6, so
     * indices 6 and 7 are unchecked, leaving at most 6 + 3 = 9.
     */
    fun bindMediaItems() {
        val firstItem = materialItem?.attachments?.getOrNull(0)
        if (firstItem?.type == 1) {
            mBinding.llSelector.visibility = View.VISIBLE
            bindProductItem(null, 0)
            bindProductItem(null, 1)
            bindProductItem(null, 2)
            materialItem?.products?.forEachIndexed { index, mProduct ->
                selectedProducts.add(mProduct)
                bindProductItem(mProduct, index)
            }

            val total =
                materialItem?.attachments?.size!! + selectedProducts.size
            if (total > 9) {
                // Uncheck the trailing attachments that exceed the 9-item limit
                val keepCount = materialItem?.attachments?.size!! - (total - 9)
                materialItem?.attachments?.forEachIndexed { index, item ->
                    if (index >= keepCount) {
                        item.checked = false
                    }
                }
            }
            // The grid receives the same MAttachMents objects, so a checked flag flipped by the
            // grid's click handler is seen by collectCheckedAttachments.
            mBinding.rv.bindingAdapter.models = materialItem?.attachments
        } else {
            mBinding.llSelector.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills one preview card per product, in list order.
     */
    fun bindProducts() {
        materialItem?.products?.forEachIndexed { index, mProduct ->
            bindProductCard(mProduct, index)
        }
    }

    /**
     * Each card shows the stored user name and avatar (each read with an empty-string default),
     * the product picture, name and price, and a QR code of size 300 built from the product url.
     * Index 0 and 1 pick their card, and any other index uses the third.
     */
    fun bindProductCard(p: MProduct?, index: Int) {
        p?.let { product ->
            if (index == 0) {
                mBinding.tvName.text = "${
                    SpUtils.getPref<String>(
                        "name",
                        ""
                    )
                }给您推荐一个宝贝"
                Glide.with(this)
                    .load(
                        SpUtils.getPref<String>(
                            "avatar",
                            ""
                        )
                    )
                    .placeholder(R.mipmap.icon_head_default).circleCrop()
                    .into(mBinding.ivAvatar)

                Glide.with(this)
                    .load(product.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivPic)
                mBinding.tvContent.text = "${product.name ?: ""}"
                mBinding.priceBg.visibility = View.VISIBLE
                mBinding.ivQr.setImageBitmap(QrCodeUtils.createQrCode(product.url, 300))
                mBinding.tvPrice.text =
                    BUtils.buildPriceSpannable(product.price ?: "", 17f, "")
            } else if (index == 1) {
                mBinding.tvName1.text = "${
                    SpUtils.getPref<String>(
                        "name",
                        ""
                    )
                }给您推荐一个宝贝"
                Glide.with(this)
                    .load(
                        SpUtils.getPref<String>(
                            "avatar",
                            ""
                        )
                    )
                    .placeholder(R.mipmap.icon_head_default).circleCrop()
                    .into(mBinding.ivAvatar1)

                Glide.with(this)
                    .load(product.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivPic1)
                mBinding.tvContent1.text = "${product.name ?: ""}"
                mBinding.priceBg1.visibility = View.VISIBLE
                mBinding.ivQr1.setImageBitmap(QrCodeUtils.createQrCode(product.url, 300))


                mBinding.tvPrice1.text =
                    BUtils.buildPriceSpannable(product.price ?: "", 17f, "")
            } else {
                mBinding.tvName2.text = "${
                    SpUtils.getPref<String>(
                        "name",
                        ""
                    )
                }给您推荐一个宝贝"
                Glide.with(this)
                    .load(
                        SpUtils.getPref<String>(
                            "avatar",
                            ""
                        )
                    )
                    .placeholder(R.mipmap.icon_head_default).circleCrop()
                    .into(mBinding.ivAvatar2)

                Glide.with(this)
                    .load(product.pic)
                    .placeholder(R.drawable.default_image).centerCrop()
                    .into(mBinding.ivPic2)
                mBinding.tvContent2.text = "${product.name ?: ""}"
                mBinding.priceBg2.visibility = View.VISIBLE
                mBinding.ivQr2.setImageBitmap(QrCodeUtils.createQrCode(product.url, 300))


                mBinding.tvPrice2.text =
                    BUtils.buildPriceSpannable(product.price ?: "", 17f, "")
            }
        }
    }

    /**
     * Checked attachments come first, then selected products. The size of this list is the count
     * checked against the nine-item limit in toggleProduct and in the grid click handler, and the
     * list itself is what sharePics saves.
     */
    fun collectCheckedAttachments(): List<Any> {
        val attachments = arrayListOf<Any>()
        materialItem?.attachments?.forEach {
            if (it.checked) {
                attachments.add(it)
            }
        }
        attachments.addAll(selectedProducts)
        return attachments
    }

    /**
     * The text is copied to the clipboard before any check, so it is copied even when the
     * empty-selection toast stops the share. Both the picture path and the video path ask for
     * storage permission and continue only inside its callback. With no attachments, neither
     * branch runs.
     */
    fun shareClick(index: Int) {
        val firstItem = materialItem?.attachments?.getOrNull(0)
        val context = requireContext()

        BUtils.copyToClipboard(context, materialItem?.content ?: "", "")
        if (firstItem?.type == 1) {
            val checkedMedias =
                collectCheckedAttachments()
            if (checkedMedias.size <= 0) {
                ToastUtils.make().showToast("至少选择一项哦~")
                return
            }
            BUtils.requestStoragePermission("需要储存权限保存图片", requireActivity()) {
                sharePics(checkedMedias, index)
            }
        } else if (firstItem != null) {
            BUtils.requestStoragePermission("需要储存权限保存视频", requireActivity()) {
                shareVideo(index)
            }
        }
        // The share report is sent once per click unless the empty-selection check returned first.
        // Any failure is swallowed, including a null materialItem, because the NullPointerException
        // is caught too.
        lifecycleScope.launch(Dispatchers.IO) {
            val mchId = SpUtils.getPref<String>("merchant_id", "0")
            try {
                ApiServiceProvider.getService().shareMaterial(
                    mchId,
                    materialItem!!.id,
                )
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Inflates without attaching to the container, because the dialog window hosts the returned
     * root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogShareMediaBinding.inflate(
            inflater, container, false
        )
        mBinding = binding
        return binding.root
    }

    /**
     * Stops a video download that is still running when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloadCall?.cancel()
    }

    /**
     * Window settings are applied in onStart because the dialog window exists by then. They turn
     * off cancel on outside tap and dimming, set a transparent background, and use a layout of -1
     * by -1, which is MATCH_PARENT on both sides.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(-1, -1)
            // As a bottom sheet: pinned to the bottom, under a transparent status bar.
            it.setGravity(Gravity.BOTTOM)
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * The style has to be set before the dialog is created, which is why it is set here in
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.RoundBottomSheetDialogStyle)
    }

    /**
     * Sets up the grid before bindMediaItems runs, since that method assigns models to this
     * adapter, and registers every click handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.rv.grid(3).divider {
            setDivider(12, true)
        }.setup {
            // Repeated clicks that fall within this throttle interval are dropped by the adapter.
            clickThrottle = 100
            addType<MAttachMents>(R.layout.item_share_media)
            onBind {
                val ments = getModel<MAttachMents>()
                val itemBinding = ItemShareMediaBinding.bind(itemView)
                Glide.with(requireContext()).load(CommodityMaterials.thumbnailUrl(ments)).into(itemBinding.media)
                // The mask and the icon both follow the model's checked flag, so rebinding the row
                // is enough to refresh it.
                if (ments.checked) {
                    itemBinding.mask.visibility = View.VISIBLE
                    itemBinding.check.setImageResource(R.mipmap.icon_check3)
                } else {
                    itemBinding.mask.visibility = View.GONE
                    itemBinding.check.setImageResource(R.mipmap.icon_uncheck3)
                }
            }
            // Unchecking is always allowed, while checking is refused at nine chosen items, with
            // selected products counted too. notifyItemChanged rebinds the row so the mask and the
            // icon follow the new state.
            onClick(R.id.ckBtn, R.id.item) {
                val model = getModel<MAttachMents>()
                if (model.checked) {
                    model.checked = false
                } else {
                    if (collectCheckedAttachments().size == 9) {
                        ToastUtils.make().showToast("最多只能选择9张图片")
                        return@onClick
                    }
                    model.checked = true
                }
                notifyItemChanged(layoutPosition)
            }
        }

        mBinding.btnWX.setOnClickListener {
            onShareWeChatClick(it)
        }
        mBinding.btnWXCircle.setOnClickListener {
            onShareMomentsClick(it)
        }
        mBinding.btnSave.setOnClickListener {
            onSaveClick(it)
        }
        mBinding.btnCancel.setOnClickListener {
            onCancelClick(it)
        }
        mBinding.ivClosePreview.setOnClickListener {
            onHidePreviewClick(it)
        }
        mBinding.tvPreview.setOnClickListener {
            onShowPreviewClick(it)
        }
        mBinding.tvPreview1.setOnClickListener {
            onShowPreview1Click(it)
        }
        mBinding.tvPreview2.setOnClickListener {
            onShowPreview2Click(it)
        }
        mBinding.ckBtn.setOnClickListener {
            onProduct0Click(it)
        }
        mBinding.ckBtn1.setOnClickListener {
            onProduct1Click(it)
        }
        mBinding.ckBtn2.setOnClickListener {
            onProduct2Click(it)
        }

        // Runs after the adapter and all listeners are in place; both calls read materialItem.
        bindMediaItems()
        bindProducts()
    }

    /**
     * Closes the dialog; doShareVideo calls it for share types other than 0 and 1.
     */
    private fun shareAttachment(attachment: MAttachMents) {
        dismiss()
    }

    /**
     * Fetches the preview image as a bitmap with a blocking Glide get on the IO dispatcher. On the
     * main thread it then hands the video url, the username (or a fallback title), the content and
     * that bitmap to WeChatShareUtils, and closes the dialog. Any exception from the fetch shows a
     * failure toast and leaves the dialog open.
     */
    fun doShareVideo(shareType: Int, attachment: MAttachMents) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {

                if (shareType == 1 || shareType == 0) {

                    val downloadedBitmap = Glide.with(requireContext())
                        .asBitmap()
                        .load(CommodityMaterials.previewUrl(attachment))
                        .submit() // 同步下载（不推荐在主线程运行）
                        .get()

                    lifecycleScope.launch(Dispatchers.Main) {

                        WeChatShareUtils.shareVideo(
                            requireContext(),
                            shareType,
                            attachment.url,
                            materialItem?.username ?: "视频分享",
                            materialItem?.content ?: "",
                            downloadedBitmap
                        )
                        dismiss()
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.Main) {

                        shareAttachment(attachment)

                    }
                }
            } catch (e: Exception) {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtils.make().showToast("分享失败，再试试吧")
                }

            }
        }

    }
}
