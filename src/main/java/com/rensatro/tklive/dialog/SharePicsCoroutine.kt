/*
 * Turns a mixed item list into local images and then acts on them according to type. Attachments
 * are fetched from their preview URL. Products that match one of the first three products of the
 * dialog's material item are rendered from the matching preview view and saved as bitmaps. After
 * each item, a progress update is posted to the main thread. At the end, type 0 shares all images
 * to WeChat and type 1 shares one file or opens the WeChat dialog. Type 3 only confirms the save.
 * Any exception thrown while building the images closes progress and shows a failure toast.
 */
package com.rensatro.tklive.dialog

import app.ui.progress.ProgressDialog

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.model.MAttachMents
import com.rensatro.tklive.model.MProduct
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.WeChatShareUtils
import com.rensatro.tklive.utils.showToast
import com.rensatro.tklive.utils.showToastWithIcon
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SharePicsCoroutine(
    val items: List<Any>,
    private val dialog: ShareMediaDialog,
    private val progress: ProgressDialog,
    val type: Int
) {

    fun invoke() {
        try {
            val imageUris = ArrayList<Uri>()
            val paths = ArrayList<String>()
            // The counter is incremented before each item, so 4 items post 25, 50, 75 and 100.
            // Items of other types still count toward progress but add no image.
            var index = 0
            items.forEach {
                index += 1
                // Each path and URI are added together, so the two lists stay aligned by index.
                if (it is MAttachMents) {
                    val (path, uri) = dialog.imageSaver.fetchImageUri(
                        dialog.requireContext(),
                        CommodityMaterials.previewUrl(it)
                    )
                    imageUris.add(uri)
                    paths.add(path)
                } else if (it is MProduct) {
                    // Each product card is rendered from its own preview view
                    if (it == dialog.materialItem?.products?.get(0)) {
                        val maskOverlay =
                            DrawableUtils.viewToBitmap(dialog.mBinding.ctPreview)
                        val (path, uri) = dialog.imageSaver.saveBitmap(
                            dialog.requireContext(),
                            maskOverlay
                        )
                        imageUris.add(uri)
                        paths.add(path)
                    } else if (it == dialog.materialItem?.products?.get(1)) {
                        val maskOverlay =
                            DrawableUtils.viewToBitmap(dialog.mBinding.ctPreview1)
                        val (path, uri) = dialog.imageSaver.saveBitmap(
                            dialog.requireContext(),
                            maskOverlay
                        )
                        imageUris.add(uri)
                        paths.add(path)
                    } else if (it == dialog.materialItem?.products?.get(2)) {
                        val maskOverlay =
                            DrawableUtils.viewToBitmap(dialog.mBinding.ctPreview2)
                        val (path, uri) = dialog.imageSaver.saveBitmap(
                            dialog.requireContext(),
                            maskOverlay
                        )
                        imageUris.add(uri)
                        paths.add(path)
                    }
                }
                dialog.lifecycleScope.launch(Dispatchers.Main) {
                    progress.setProgress( 100 * index / items.size)
                    progress.show()
                }

            }


            // Progress closes before the empty check, so it is dismissed even when nothing is
            // shared.
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                progress.dismiss()
            }

            // With no images, the share dialog stays open and no toast is shown.
            if (imageUris.isEmpty()) {
                return
            }

            dialog.lifecycleScope.launch(Dispatchers.Main) {
                // Types other than 0, 1 and 3 leave the share dialog open.
                when (type) {
                    0 -> {
                        WeChatShareUtils.shareImages(dialog.requireContext(), imageUris)
                        dialog.dismiss()
                    }

                    1 -> {
                        // A single image is shared as a file by its path; several images open the
                        // WeChat dialog instead.
                        if (imageUris.size == 1) {
                            WeChatShareUtils.shareImageFile(dialog.requireContext(), type,
                                paths[0])
                            dialog.dismiss()
                        } else {
                            dialog.showWeChatDialog(false)
                        }

                    }

                    // The saver has already written the images above, so this branch only confirms
                    // and closes.
                    3 -> {
                        ToastUtils.make().showToastWithIcon("已保存至相册", R.mipmap.icon_check_whtie)
                        dialog.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                progress.dismiss()
                ToastUtils.make().showToast("下载失败，再试试吧~")
            }

        }
    }
}
