/*
 * On a successful forward request, opens the activity's fans-notify dialog if notifyFans is set.
 * Otherwise it shows a toast saying the message was pushed to fans through the official account
 * message.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils

class ForwardMessageCallback(private val notifyFans: Boolean, private val activity: LivePusherActivity) :
    HttpCallback<BaseResult>() {
  override fun onSuccess(result: BaseResult) {
    if (notifyFans) {
      activity.showFansNotifyDialog()
    } else {
      val utils = ToastUtils.make()
      ToastHelper.show(utils, "已通过公众号消息推送给粉丝")
    }
  }
}
