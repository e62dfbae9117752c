/*
 * Fetches prize data for the given type on the IO dispatcher, then back on the caller's context
 * opens a LivePrizeListDialog with type, id and startTime arguments when the result is ok, or
 * toasts its error, empty when there is no result.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Bundle
import com.rensatro.tklive.dialog.LivePrizeListDialog
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChildViewTopInfoFragment.showRcDialogCoroutine(type: Int, childViewTopInfoFragment: ChildViewTopInfoFragment){
    val result = withContext(Dispatchers.IO) {
        childViewTopInfoFragment.showRcDialogRequest(type)
    }
    if (result != null && result.ok){
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putString("id",result.info?.id)
        // A missing info or time gives a startTime of 0.
        bundle.putLong("startTime", result.info?.time ?: 0L)
        val dialog = LivePrizeListDialog()
        dialog.arguments = bundle
        dialog.show(childViewTopInfoFragment.childFragmentManager, "javaClass")
    } else {
        ToastHelper.show(ToastUtils.make(), result?.error ?: "")
    }
    // This runs after either branch, so clicks are re-enabled whether or not the dialog opened.
    childViewTopInfoFragment.isClickable = true
}
