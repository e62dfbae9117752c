/*
 * Opens a live room's url in the web page activity, using the fragment's host activity; a null
 * room does nothing.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.model.LiveRoomItem

class OpenUrlAction(private val fragment: LiveHomeFragment) : (LiveRoomItem?) -> Unit {

    fun openUrl(livingRoom: LiveRoomItem?) {
        livingRoom?.let {
            // requireActivity throws if the fragment is not attached when this runs.
            CommonWeb2Activity.navigator.openWebPage(livingRoom.url, fragment.requireActivity())
        }
    }

    override fun invoke(livingRoom: LiveRoomItem?) {
        openUrl(livingRoom)
    }
}
