/*
 * Requests common login info for the stored phone account and platform id, and turns any failure
 * except coroutine cancellation into a null result.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.LoginInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import kotlin.coroutines.cancellation.CancellationException

suspend fun fetchLoginInfo(): LoginInfo? {
    return try {
        // With no saved login info, the account parameter falls back to an empty string.
        val phone = BUtils.getLoginInfo()?.phone ?: ""
        val platformId = SpUtils.getPref("platform_id", "")
        val paramsMap = mapOf("account" to phone, "platform_id" to platformId)
        val response = ApiServiceProvider.getService().loginCommon(paramsMap)
        response
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
