package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.GoldInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * 金币信息请求封装
 */
internal class GoldRequest(private val first: String, private val second: String) {
    suspend fun request(): GoldInfo? {
        // Any failure of the request is swallowed and returned as null; cancellation propagates.
        return try {
            ApiServiceProvider.service.getUserInfo(first, second)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
