/*
 * Fetches the init response for the merchant's wid inside a coroutine. Cancellation propagates and
 * any other exception becomes null.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.MInitResp
import com.rensatro.tklive.utils.BUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 初始化请求封装
 */
internal class InitRequest {
    suspend fun request(): MInitResp? {
        return try {
            // loadMerchant is inside the try, so a failure there also yields null.
            ApiServiceProvider.service.initMaterial(BUtils.loadMerchant().wid)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
