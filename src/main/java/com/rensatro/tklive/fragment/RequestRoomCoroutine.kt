/*
 * Fetches the room list with an empty argument and returns its first room, or null when the list
 * is empty or the request fails.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.LiveRoom
import kotlin.coroutines.cancellation.CancellationException

suspend fun requestRoomCoroutine(): LiveRoom? {

    val response: ListModel<LiveRoom>
    try {
        response = ApiServiceProvider.getService().getRoomList("")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        return null
    }

    return try {
        if (response.list.size > 0)
            response.list[0]
        else
            null
    } catch (e: Exception) {
        null
    }
}
