/*
 * Connects seek bar drags to the fragment's player: dragging sets the shared seeking flag and the
 * normal layout, user moves update the time text, and release seeks, clears the flag, restores
 * fullscreen and resumes playback if it is not playing.
 */
package com.rensatro.tklive.fragment

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.rensatro.tklive.utils.BUtils
import com.tencent.rtmp.TXVodPlayer
import kotlin.jvm.internal.Ref

class SeekBarListener(
    private val timeTextRef: Ref.ObjectRef<TextView>,
    private val fragment: VideoFragment,
    private val itemViewRef: Ref.ObjectRef<View>
) :
    SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.seeking = true
        fragment.applyNormalLayout(itemViewRef.element)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Programmatic progress updates are skipped, so the time text follows only the user's
        // drag.
        if (fromUser) {
            timeTextRef.element.text =
                BUtils.formatDuration(progress.toLong())
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.mPlayer.seek(seekBar.progress)
        fragment.seeking = false
        fragment.applyFullscreenLayout(itemViewRef.element)
        if (!fragment.mPlayer.isPlaying) {
            fragment.mPlayer.resume()
        }
    }
}
