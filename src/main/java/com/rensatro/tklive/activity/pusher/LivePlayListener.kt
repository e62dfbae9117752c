/*
 * Logs each playback event and its bundle under LivePusher2Activity's tag, and ignores
 * network-status updates.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Bundle
import android.util.Log

import com.tencent.rtmp.ITXLivePlayListener

class LivePlayListener : ITXLivePlayListener {
      override fun onPlayEvent(event: Int, bundle: Bundle) {
        Log.i(LivePusher2Activity.TAG, "Event=$event,  $bundle")
     }

     override fun onNetStatus(bundle: Bundle) {
     }
}
