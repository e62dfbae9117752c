/*
 * Prints the exception's stack trace, then shows a "save failed" toast.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.utils.BUtils

fun saveImageErrorHandler(e: Exception) {
    e.printStackTrace()
    BUtils.showToast("保存失败")
}
