/*
 * Finishes the download overlay after the progress frames, which stop at 23, by stepping through
 * six higher fixed frames with 20 ms pauses, about 120 ms in all.
 */
package com.rensatro.tklive.fragment

import android.view.View
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.telmetia.jcx.R
import kotlinx.coroutines.delay

/**
 * Plays the final download animation frames, then hides the overlay and reports success.
 */
private suspend fun VideoFragment.DownloadSuccessCoroutine() {
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00026)
    delay(20)
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00029)
    delay(20)
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00032)
    delay(20)
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00036)
    delay(20)
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00039)
    delay(20)
    mBinding.downloadIcon.setImageResource(R.drawable.xiazai_00044)
    delay(20)
    // The overlay is hidden only after the last delay, so the final frame stays visible for 20 ms
    // before the toast appears.
    mBinding.downloadBackground.visibility = View.GONE
    ToastHelper.show(
        ToastUtils.make(),
        "已保存至相册"
    )
}
