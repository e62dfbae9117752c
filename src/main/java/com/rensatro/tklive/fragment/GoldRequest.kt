package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.GoldInfo

/**
 * 金币信息请求封装
 */
internal class GoldRequest(private val first: String, private val second: String) {
    suspend fun request(): GoldInfo? {
        // Any exception from the request is swallowed and returned as null.
        return try {
            ApiServiceProvider.service.getUserInfo(first, second)
        } catch (e: Exception) {
            null
        }
    }
}
