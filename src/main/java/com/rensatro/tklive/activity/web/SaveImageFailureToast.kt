/*
 * Shows a "save failed" toast whose text ends with a period.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.utils.BUtils

fun saveImageFailureToast() {
    BUtils.showToast("保存失败.")
}
