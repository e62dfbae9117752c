/*
 * Shows the "save succeeded" toast.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.utils.BUtils

fun saveSuccessToast() {
    BUtils.showToast("保存成功")
}
