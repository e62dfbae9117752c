/*
 * Captures the paper layout as a bitmap, sends it down the share or save path chosen by index,
 * then hides the share paper.
 */
package com.rensatro.tklive.fragment

import android.graphics.Bitmap
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.WeChatShareUtils
import kotlin.jvm.internal.Ref

/**
 * Handles the chosen share target: 0 and 1 share the captured bitmap, 2 saves it after a storage permission request.
 */
internal class SaveChoiceHandler(private val fragment: VideoFragment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onSaveChoice(index)
    }

    private fun onSaveChoice(index: Int) {
        // The bitmap is held in a Ref so that SaveBitmapAction reads this same bitmap later, if
        // the permission request runs it.
        val bitmap = Ref.ObjectRef<Bitmap>()
        // The bitmap is captured before the when, so it is built even for an index outside 0..2.
        bitmap.element =
            DrawableUtils.viewToBitmap(fragment.mBinding.paperLayout)
        when (index) {
            0 -> WeChatShareUtils.shareBitmap(
                fragment.requireContext(),
                0,
                bitmap.element
            )

            1 -> WeChatShareUtils.shareBitmap(
                fragment.requireContext(),
                1,
                bitmap.element
            )

            2 -> BUtils.requestStoragePermission(
                "需要储存权限保存图片或者视频",
                fragment.requireActivity(),
                SaveBitmapAction(
                    bitmap,
                    fragment
                )
            )
        }
        // This call runs for every index, including unmatched ones, and always after the bitmap
        // has been captured.
        fragment.hideSharePaper()
    }
}
