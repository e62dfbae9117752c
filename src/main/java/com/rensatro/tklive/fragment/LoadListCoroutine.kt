/*
 * Fetches short videos for the current merchant, with sourceId acting as the cursor between calls.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ShortVideo

/**
 * 拉取短视频列表
 */
private suspend fun LoadListCoroutine(fragment: VideoFragment): List<ShortVideo>? {
    try {
        val resp = ApiServiceProvider.getService().getTrendsItems(
            fragment.mCurrMerchant.wid,
            fragment.sourceId
        )
        // page grows by the item count, and sourceId moves to the first item's id only when items
        // arrive; any exception returns null rather than an empty list.
        fragment.page += resp.list.size

        if (resp.list.size > 0) {
            fragment.sourceId = resp.list.first().id
        }
        return resp.list
    } catch (e: Exception) {
    }
    return null
}
