/*
 * Closes the progress dialog and shows a failure toast inviting a retry after a video save fails.
 */
package com.rensatro.tklive.dialog

import app.ui.progress.ProgressDialog

import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.utils.showToast

class SaveVideoFailureCoroutine(val progress: ProgressDialog) {
    fun invoke(){
        progress.dismiss()
        ToastUtils.make().showToast("下载失败，再试试吧~")
    }

}
