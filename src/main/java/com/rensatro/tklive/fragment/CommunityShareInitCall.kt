package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ShareInitResp

/**
 * Loads the share info for the given value; any failure yields null.
 */
internal suspend fun CommunityShareInitCall(param: String): ShareInitResp? = try {
    ApiServiceProvider.service.initDy(param)
} catch (e: Exception) {
    // Every exception is caught here, so callers must treat null as a failed load.
    null
}
