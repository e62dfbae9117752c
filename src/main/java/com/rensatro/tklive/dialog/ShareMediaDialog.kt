package com.rensatro.tklive.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.databinding.DialogShareMediaBinding
import com.rensatro.tklive.databinding.ItemShareMediaBinding
import com.rensatro.tklive.model.MAttachMents
import com.rensatro.tklive.model.MaterialItem
import com.rensatro.tklive.model.CommodityMaterialKt
import com.rensatro.tklive.utils.ImageSaver
import com.rensatro.tklive.utils.WeChatShareUtils
import com.rensatro.tklive.utils.showToast
import com.bumptech.glide.Glide
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareMediaDialog : DialogFragment() {
    private val helper: ImageSaver by lazy { ImageSaver() }

    var materialItem: MaterialItem? = null

    override fun onStart() {
        super.onStart()
        // Window attributes are set here because the dialog's window exists only after
        // super.onStart(); together they make a full-width sheet pinned to the bottom.
        this.dialog?.let {
            it.window?.run {
                val layoutParams = attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.BOTTOM
                attributes = layoutParams
                statusBarColor = Color.TRANSPARENT
                it.window!!.setGravity(Gravity.BOTTOM)
                it.window!!.setLayout(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The transparent window background lets the dialog style's own background show at
                // the edges.
                it.window!!.setBackgroundDrawableResource(android.R.color.transparent)


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, com.telmetia.jcx.R.style.RoundBottomSheetDialogStyle)
    }

    private lateinit var binding: DialogShareMediaBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogShareMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    // Attachments currently marked as checked in the list
    private fun selectedAttachments(): List<MAttachMents> {
        // Returns an empty list when the list has no models yet.
        return binding.rv.models?.filterIsInstance<MAttachMents>()?.filter { it.checked } ?: emptyList()
    }

    private fun shareAttachment(attachment: MAttachMents) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rv.divider {
            setDivider(4, true)
            orientation = DividerOrientation.GRID
        }.setup {
            addType<MAttachMents>(com.telmetia.jcx.R.layout.item_share_media)
            onBind {
                when (itemViewType) {
                    com.telmetia.jcx.R.layout.item_share_media -> {
                        val ments = getModel<MAttachMents>()
                        val itemBinding = ItemShareMediaBinding.bind(itemView)
                        Glide.with(requireContext()).load(CommodityMaterialKt.thumbnailUrl(ments)).into(itemBinding.media)
                        if (ments.checked) {
                            itemBinding.mask.visibility = View.VISIBLE
                            itemBinding.check.setImageResource(com.telmetia.jcx.R.mipmap.icon_check3)
                        } else {
                            itemBinding.mask.visibility = View.GONE
                            itemBinding.check.setImageResource(com.telmetia.jcx.R.mipmap.icon_uncheck3)
                        }
                    }
                }
            }
            onClick(com.telmetia.jcx.R.id.item) {
                val ments = getModel<MAttachMents>()
                // The limit is checked before toggling, so at 9 selected an item can still be
                // unchecked but no further item can be checked.
                if (selectedAttachments().size == 9 && !ments.checked) {
                    ToastUtils.make().showToast("最多只能选择9张图片")
                    return@onClick
                }
                ments.checked = !ments.checked
                // Every row is rebound so each mask and check icon matches its item's checked
                // flag.
                notifyDataSetChanged()
            }
        }
    }


    fun doShareVideo(shareType: Int, attachment: MAttachMents) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {

                // Only share types 0 and 1 go through the WeChat video share; any other value just
                // calls shareAttachment, which dismisses the dialog.
                if (shareType == 1 || shareType == 0) {

                    // submit().get() blocks until the bitmap is loaded, which is why this whole
                    // block runs on Dispatchers.IO.
                    val downloadedBitmap = Glide.with(requireContext())
                        .asBitmap()
                        .load(CommodityMaterialKt.previewUrl(attachment))
                        .submit() // 同步下载（不推荐在主线程运行）
                        .get()

                    // The share call and dismiss() are posted to the main thread after the
                    // thumbnail is ready.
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
                // A failed download lands here; the toast has to be posted back to the main
                // thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtils.make().showToast("分享失败，再试试吧")
                }

            }
        }

    }

}
