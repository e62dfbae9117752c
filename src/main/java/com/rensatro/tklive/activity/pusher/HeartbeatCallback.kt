/*
 * Handles a live-status heartbeat answer for LivePusher2Activity in one of two modes. While
 * reconnecting, it counts answers in a row whose is_live is false in the activity's orientation
 * field. Otherwise a live answer resumes audio, video and music.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.CommonResult

class HeartbeatCallback(private val reconnecting: Boolean, private val activity: LivePusher2Activity) : HttpCallback<CommonResult>() {
    override fun onSuccess(result: CommonResult) {
        if (reconnecting) {
            if (result.is_live) {
                activity.orientation = 0
            } else {
                activity.orientation++
            }
            // The check runs after every reconnecting answer. From 0, five not-live answers in a
            // row reach 5 and end the live, while four stop at 4.
            if (activity.orientation > 4) {
                activity.showErrorDialog("网络异常，直播已结束")
            }
        } else {
            if (result.is_live) {
                activity.pusher?.resumeAudio()
                activity.pusher?.resumeVideo()
                activity.liveViewFragment.floatingFragment?.resumeMusic()
            } else {
                activity.showErrorDialog("长时间离开，直播已结束")
            }
        }
    }
}
