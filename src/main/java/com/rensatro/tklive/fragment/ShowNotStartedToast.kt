/*
 * Shows a fixed toast saying the event has not started yet; the holder and position are ignored.
 */
package com.rensatro.tklive.fragment

import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.utils.showToast
import com.drake.brv.BindingAdapter

object ShowNotStartedToast : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    fun showNotStartedMessage(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val showToast = ToastUtils.make()
        showToast.showToast("活动未开始，敬请期待")
    }

    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        showNotStartedMessage(holder, position)
    }
}
