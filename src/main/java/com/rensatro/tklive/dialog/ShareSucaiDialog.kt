/*
 * Builds a share card for one material attachment and passes it to the chat or moments share
 * helpers. onCreate subscribes to SHARE_RESULT and onCreateView inflates the binding.
 * onViewCreated then picks the attachment and fills either the image card or the video cover, and
 * onStart sizes the window to the width chosen there. An image share sends a bitmap drawn from the
 * on-screen image layout, and a video share sends the video URL with a bitmap of the video layout.
 * The later result event either reports the share to the server or shows a cancel toast.
 */
package com.rensatro.tklive.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.VideoPreviewActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.DialogShareSucaiBinding
import com.rensatro.tklive.model.MAttachMents
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.QrCodeUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.WeChatShareUtils
import com.bumptech.glide.Glide
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements EventResultListener so that the SHARE_RESULT subscription made in onCreate can
 * deliver to onEvent.
 */
class ShareSucaiDialog : AppCompatDialogFragment(), DialogInterface, EventResultListener {
    /**
     * Read only once, in onViewCreated, so it must be set before the dialog is shown; later
     * changes do not refresh the view.
     */
    var materialItem: MaterialItem? = null
    /**
     * When set by the caller it takes priority over the material's own attachment list.
     */
    var attachment: MAttachMents? = null
    /**
     * Window width in pixels, applied in onStart; it starts at 259 dp and drops to 239 dp for
     * video attachments.
     */
    private var _previewWidth = DensityUtils.dp2px(259)

    /**
     * Assigned in onCreateView; every later method reaches views through it, so touching it before
     * the view exists throws.
     */
    private lateinit var mBinding: DialogShareSucaiBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes to SHARE_RESULT so that onEvent receives the outcome of the share
        // started from this dialog.
        EventBus.register(EventCodes.SHARE_RESULT).apply {
            bindLifecycle(this@ShareSucaiDialog)
            setListener(this@ShareSucaiDialog)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogShareSucaiBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        // The transparent background lets the layout's own shape show; width is fixed to
        // _previewWidth while height wraps the content.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(_previewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When no attachment was passed in, the first attachment of the material is used. A null
        // or empty list leaves attachment null, so nothing is filled in and the share buttons stay unbound.
        if (attachment == null) {
            attachment = materialItem?.attachments?.firstOrNull()
        }
        // Type 1 selects the image card; any other type value is treated as a video.
        attachment?.let { media ->
            if (media.type == 1) {
                //图片展示
                mBinding.layoutVideo.visibility = View.GONE
                mBinding.layoutImage.visibility = View.VISIBLE

                //头像
                Glide.with(this).load(materialItem?.thumb_pic)
                    .placeholder(R.mipmap.icon_head_default)
                    .centerCrop()
                    .into(mBinding.ivAvatar)
                mBinding.tvNickname.text = materialItem?.username
                //分享标题：昵称给您推荐一个宝贝
                mBinding.tvShareTitle.text = "${materialItem?.username}给您推荐一个宝贝"
                //封面图
                val coverUrl = if (media.snapshot == "") media.url else media.snapshot
                // An empty snapshot falls back to the attachment URL, e.g. snapshot "" gives
                // coverUrl = url; any other snapshot value is used unchanged.
                Glide.with(this).load(coverUrl).placeholder(R.drawable.default_image)
                    .centerCrop().into(mBinding.ivCover)
                //介绍：标题
                mBinding.tvName.text = materialItem?.product?.name
                //规格
                var specText = ""
                // Each spec entry's text is appended with no separator; a null or empty spec_data
                // leaves the spec line blank.
                materialItem?.spec_data?.forEach {
                    specText += CommodityMaterials.toStr(it)
                }
                mBinding.tvSpec.text = specText
                //二维码
                if (materialItem?.product == null) {
                    //渠道下载二维码
                    mBinding.ivQrCode.setImageBitmap(
                        QrCodeUtils.createQrCode(
                            "https://shop.example/platform/frontend/app/download_channel.html?channel=6",
                            200
                        )
                    )
                    //如果素材没有商品,显示素材标题
                    mBinding.tvName.text = materialItem?.content ?: ""
                    // With no product the price row is hidden, and the name line shows the
                    // material content in place of the product name set above, so this assignment
                    // must stay after that one.
                    mBinding.layoutPrice.visibility = View.GONE
                } else {
                    //显示商品
                    mBinding.layoutPrice.visibility = View.VISIBLE
                    // The QR code encodes the product URL at size 200.
                    mBinding.ivQrCode.setImageBitmap(QrCodeUtils.createQrCode(materialItem?.product?.url, 200))
                    //最新价格
                    mBinding.tvPrice.text = BUtils.formatPrice(materialItem?.product?.price ?: "")
                    //原价
                    mBinding.tvOriginalPrice.text = materialItem?.product?.yj
                    // Assigning flags replaces the paint's existing flags, leaving only
                    // strike-through and anti-aliasing set.
                    mBinding.tvOriginalPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                }
            } else {
                // onStart runs after onViewCreated, so this narrower width is the one the window
                // receives.
                _previewWidth = DensityUtils.dp2px(239)
                //视频展示
                mBinding.layoutVideo.visibility = View.VISIBLE
                mBinding.layoutImage.visibility = View.GONE

                //封面图
                Glide.with(this).load(media.snapshot).placeholder(R.drawable.default_image)
                    .centerCrop().into(mBinding.ivVideoCover)

                // Only the video card is tappable, and a tap opens the preview activity for the
                // attachment URL.
                mBinding.layoutVideo.setOnClickListener { openPreview(media, it) }
            }
            // Both buttons are bound only inside this block, so when there is no attachment they
            // do nothing.
            mBinding.btnShareChat.setOnClickListener {
                shareToChat(media, it)
            }
            mBinding.btnShareMoments.setOnClickListener {
                shareToMoments(media, it)
            }
        }
    }

    override fun onEvent(event: EventData) {
        // Defaults to "0" when no merchant id is stored.
        val merchant_id = SpUtils.getPref("merchant_id", "0")
        if (event.isEvent(EventCodes.SHARE_RESULT)) {
            // A value of 1 counts as a completed share; any other value shows the cancel toast.
            val result = event.getValue(Int::class.java) as Int
            if (result == 1) {
                //上报分享
                lifecycleScope.launch(Dispatchers.IO) {
                    ApiServiceProvider.getService().shareMaterial(
                        merchant_id, materialItem!!.id
                    )
                }
            } else {
                ToastHelper.show(ToastUtils.make(), "分享取消")
            }
        }
    }


    /**
     * 分享到朋友圈
     */
    private fun shareToMoments(media: MAttachMents, it: View) {
        // Differs from shareToChat only in passing 1 instead of 0 as the helper's second argument;
        // the image share renders the whole image card, including avatar, QR code and prices, so
        // layout changes alter the shared picture.
        if (media.type == 1) {
            //分享图片
            WeChatShareUtils.shareBitmap(
                requireContext(),
                1,
                DrawableUtils.viewToBitmap(mBinding.layoutImage)
            )
        } else {
            WeChatShareUtils.shareVideo(
                requireContext(),
                1,
                media.url,
                materialItem?.username ?: "视频分享",
                materialItem?.content ?: "",
                DrawableUtils.viewToBitmap(mBinding.layoutVideo)

            )
        }
    }


    /**
     * 分享到聊天
     */
    private fun shareToChat(media: MAttachMents, it: View) {
        // Same flow as shareToMoments but with 0 as the helper's second argument; the video share
        // falls back to "视频分享" as title and empty text when the material lacks them.
        if (media.type == 1) {
            //分享图片
            WeChatShareUtils.shareBitmap(
                requireContext(),
                0,
                DrawableUtils.viewToBitmap(mBinding.layoutImage)
            )
        } else {
            WeChatShareUtils.shareVideo(
                requireContext(),
                0,
                media.url,
                materialItem?.username ?: "视频分享",
                materialItem?.content ?: "",
                DrawableUtils.viewToBitmap(mBinding.layoutVideo)
            )
        }
    }

    private fun openPreview(media: MAttachMents, it: View) {
        // The video URL travels under the "URL" extra key.
        val intent = Intent(requireActivity(), VideoPreviewActivity::class.java)
        intent.putExtra("URL", media.url)
        ActivityUtils.startActivity(intent)
    }

    override fun cancel() {

    }
}
