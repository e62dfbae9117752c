package com.rensatro.tklive.utils

import android.view.Gravity
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.ToastUtils

/**
 * The app's toast: centred, short, one message at a time. Java callers pass the maker as
 * `ToastHelper.show(ToastUtils.make(), text)`; Kotlin callers use the [showToast] extensions.
 */
object ToastHelper {

    /** A null or empty text shows nothing. */
    @JvmStatic
    fun show(toast: ToastUtils, message: CharSequence?) {
        if (message.isNullOrEmpty()) return
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show(message)
    }
}

fun ToastUtils.showToast(message: CharSequence?) = ToastHelper.show(this, message)

/** Same toast, shown near the bottom of the screen so it does not cover the live view. */
fun ToastUtils.showToastMessageBottom(message: CharSequence?) {
    if (message.isNullOrEmpty()) return
    setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200)
    show(message)
}

/** Centred toast with an icon above the text (e.g. a check mark after saving). */
fun ToastUtils.showToastWithIcon(message: CharSequence?, @DrawableRes icon: Int) {
    setTopIcon(icon)
    ToastHelper.show(this, message)
}
