/*
 * Shows the plain "save failed" toast.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.utils.BUtils

fun saveFailureToast() {
    BUtils.showToast("保存失败")
}
