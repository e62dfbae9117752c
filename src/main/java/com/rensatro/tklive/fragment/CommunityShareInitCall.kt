package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ShareInitResp
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the share info for the given value; any failure yields null.
 */
internal suspend fun CommunityShareInitCall(param: String): ShareInitResp? = try {
    ApiServiceProvider.service.initDy(param)
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    // Other exceptions are caught here, so callers must treat null as a failed load.
    null
}
