package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.LiveActivityList
import com.rensatro.tklive.utils.BUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any exception but cancellation, including one from loading the merchant, yields null instead
 * of propagating.
 */
suspend fun requestActivityListCoroutine(): LiveActivityList? {
    return try {
        val result = ApiServiceProvider.getService().getSquareTop(BUtils.loadMerchant().wid)
        result
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
