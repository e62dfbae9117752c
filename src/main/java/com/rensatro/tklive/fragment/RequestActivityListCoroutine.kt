package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.LiveActivityList
import com.rensatro.tklive.utils.BUtils

/**
 * Any exception, including one from loading the merchant, yields null instead of propagating.
 */
suspend fun requestActivityListCoroutine(): LiveActivityList? {
    return try {
        val result = ApiServiceProvider.getService().getSquareTop(BUtils.loadMerchant().wid)
        result
    } catch (e: Exception) {
        null
    }
}
