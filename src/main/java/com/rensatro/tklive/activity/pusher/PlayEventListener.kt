/*
 * Logs each player event with its bundle under the activity's tag and ignores network status
 * updates.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Bundle
import android.util.Log
import com.tencent.rtmp.ITXLivePlayListener

internal class PlayEventListener: ITXLivePlayListener {
  override fun onPlayEvent(event: Int, bundle: Bundle) {
    Log.i(LivePusherActivity.TAG, "Event=$event,  $bundle")
  }

  override fun onNetStatus(bundle: Bundle) {
  }
}
