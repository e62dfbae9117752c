/*
 * Suspends while asking the API to stop transmission for the activity's room by wid and id. Any
 * exception becomes a null result.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.BaseResp

internal class UnbindBroadcastTask(private val activity: LivePusher2Activity) {
  suspend fun run(): BaseResp? {
    return try {
      ApiServiceProvider.getService().stopTrans(
          activity.liveRoom.wid,
          activity.liveRoom.id
      )
    } catch (ex: Exception) {
      null
    }
  }
}
