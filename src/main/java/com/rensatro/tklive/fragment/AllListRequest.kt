/*
 * Wraps one coroutine call that fetches a page of material items, reading the fragment's sharePage
 * and listOffset at call time. Cancellation is rethrown so the caller's coroutine stops; every
 * other failure is returned as null.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.MaterialItem
import kotlin.coroutines.cancellation.CancellationException

/**
 * 所有列表请求封装
 */
internal class AllListRequest(
    private val token: String,
    private val fragment: CommunityNewFragment
) {
    /**
     * A null result means the request failed, not that the list was empty.
     */
    suspend fun request(): ListModel<MaterialItem>? {
        return try {
            ApiServiceProvider.service.getMaterialList(
                token,
                fragment.sharePage,
                fragment.listOffset
            )
        } catch (e: CancellationException) {
            // Rethrown before the broad Exception catch, which would otherwise swallow
            // cancellation.
            throw e
        } catch (e: Exception) {
            // Any other exception from the request becomes null.
            null
        }
    }
}
