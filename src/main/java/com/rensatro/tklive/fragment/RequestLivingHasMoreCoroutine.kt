/*
 * Loads the next page of live items into the fragment, moving through the class ids in orderList
 * once a class runs out of pages.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.utils.BUtils

/**
 * Returns true while the current class has more pages, the next class's hasMore after a switch,
 * false when no class is left, and null on any exception.
 */
suspend fun requestLivingHasMoreCoroutine(orderList: MutableList<Int>, fragment: LiveHomeFragment) : Boolean? {
    return try {
        // An empty orderList falls back to class id 0.
        val res = ApiServiceProvider.getService().getLiveClassList(
            BUtils.loadMerchant().wid, orderList.getOrElse(0) { 0 },
            fragment.pageId, ""
        )

        fragment.livingItems.addAll(res.list)

        // The returned offset becomes the page id that the next call sends.
        fragment.pageId = res.offset.toString()
        if (res.hasMore)
            return true

        // Current class is exhausted: continue with the next one from its first page
        if (orderList.size > 1) {
            // Removes the finished id from the caller's list, so later calls stay on the new
            // class.
            orderList.removeAt(0)
            val nextRes = ApiServiceProvider.getService().getLiveClassList(
                BUtils.loadMerchant().wid, orderList.getOrElse(0){0},
                "0", ""
            )

            fragment.livingItems.addAll(nextRes.list)

            fragment.pageId = nextRes.offset.toString()
            return nextRes.hasMore
        }

        false
    } catch(e : Exception) {
        null
    }
}
