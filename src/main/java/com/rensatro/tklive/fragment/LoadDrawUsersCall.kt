package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.model.DrawUser
import com.rensatro.tklive.model.ListModel
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the next page of draw participants for the fragment; any failure yields null.
 */
internal suspend fun LoadDrawUsersCall(fragment: LiveDrawUserListFragment): ListModel<DrawUser>? = try {
    // A missing bundle or id becomes an empty string rather than null.
    val id = fragment.arguments?.getString("id").orEmpty()
    // read but not passed to the request
    fragment.arguments?.getString("prize_type")
    // The offset is read from the fragment when the call runs, so a reset made before launch
    // applies. Each page holds five entries.
    ApiServiceProvider.service.getDrawUserList(
        LiveSession.wid,
        id,
        LiveSession.liveId,
        fragment.offset,
        5,
    )
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    null
}
