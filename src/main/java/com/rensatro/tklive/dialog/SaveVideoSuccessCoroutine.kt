/*
 * Finishes a video download. If the downloaded file exists, it is passed to
 * VideoFileSaver.saveVideo with the title. The progress and share dialogs then close, and a saved
 * toast appears. Saving runs on the calling thread before the UI coroutine is launched, so both
 * dialogs stay visible until it returns.
 */
package com.rensatro.tklive.dialog

import app.ui.progress.ProgressDialog

import androidx.lifecycle.lifecycleScope
import app.download.net.FileInfo
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.utils.VideoFileSaver
import com.rensatro.tklive.utils.showToastWithIcon
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class SaveVideoSuccessCoroutine(
    val info: FileInfo,
    val dialog: ShareMediaDialog,
    val infoTitle: String,
    val progress: ProgressDialog
) {
    fun invoke() {
        val file = File(info.getPath())
        // A missing file skips saving; the dialogs still close, but without the toast.
        val saved = file.exists()
        if (saved) {

            val (path, uri) = VideoFileSaver.saveVideo(
                dialog.requireActivity(), file, infoTitle
            )
        }
        // The lifecycle scope drops this work if the dialog has already been destroyed.
        dialog.lifecycleScope.launch(Dispatchers.Main) {
            progress.dismiss()
            dialog.dismiss()
            if (saved) ToastUtils.make().showToastWithIcon("已保存至相册", R.mipmap.icon_check_whtie)
        }
    }

}
