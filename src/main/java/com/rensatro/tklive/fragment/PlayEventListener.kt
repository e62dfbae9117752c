/*
 * Reacts to live player events for one item view: event 2004 fades out the thumbnail and play
 * icon, and network status is ignored.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.telmetia.jcx.R
import com.tencent.rtmp.ITXLivePlayListener
import kotlin.jvm.internal.Ref

class PlayEventListener(private val itemViewRef: Ref.ObjectRef<View>) : ITXLivePlayListener {
    override fun onPlayEvent(event: Int, param: Bundle?) {
        // 2004: playback has started, fade out the cover and play icon
        if (event == 2004) {
            // The view is read from the Ref when the event fires; the thumbnail fades over 300 ms
            // and the play icon over the default duration.
            itemViewRef.element.findViewById<ImageView>(R.id.img_thumb)
                .animate()
                .alpha(0f)
                .setDuration(300)
                .start()
            itemViewRef.element.findViewById<ImageView>(R.id.img_play)
                .animate()
                .alpha(0f).start()
        }
    }

    override fun onNetStatus(param: Bundle?) {
    }
}
