/*
 * Fetches a page of share activity items with a fixed count of 10. The offset comes from the
 * fragment's string shareListOffset.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.ShareActivityItem
import kotlin.coroutines.cancellation.CancellationException

/**
 * 分享列表请求封装
 */
internal class ShareListRequest(
    private val token: String,
    private val fragment: CommunityNewFragment
) {
    suspend fun request(): ListModel<ShareActivityItem>? {
        return try {
            // For example, offset "20" is sent as 20. A non-numeric offset makes parseInt throw,
            // and the method then returns null.
            ApiServiceProvider.service.getDyList(
                token, Integer.parseInt(fragment.shareListOffset), 10
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
