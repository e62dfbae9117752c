package com.rensatro.tklive.fragment

import android.view.View
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils

/**
 * Hides the download overlay and reports a failed download.
 */
private suspend fun VideoFragment.DownloadFailedCoroutine() {
    // Hide the overlay first so a failed download does not leave the progress animation stuck on
    // screen.
    mBinding.downloadBackground.visibility = View.GONE
    ToastHelper.show(
        ToastUtils.make(),
        "下载失败"
    )
}
