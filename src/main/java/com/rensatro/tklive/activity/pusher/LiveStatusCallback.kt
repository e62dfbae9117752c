/*
 * Handles live-status results for LivePusherActivity. When polling, it counts consecutive not-live
 * results in pushState. When not polling, it resumes pushing and music, or ends with an error
 * dialog.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.CommonResult

class LiveStatusCallback(private val polling: Boolean, private val activity: LivePusherActivity) :
    HttpCallback<CommonResult>() {
  override fun onSuccess(result: CommonResult) {
    if (polling) {
      if (result.is_live) {
        activity.pushState = 0
      } else {
        activity.pushState += 1
      }

      // 连续5次
      if (activity.pushState > 4) {
        activity.showErrorDialog("网络异常，直播已结束")
      }
    } else {
      if (result.is_live) {
        activity.pusher?.resumePusher()
        activity.liveViewFragment.floatingFragment?.resumeMusic()
      } else {
        activity.showErrorDialog("长时间离开，直播已结束")
      }
    }
  }
}
