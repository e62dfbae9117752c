/*
 * Handles a successful fans-notice request. With notifyFans set, it opens the activity's
 * notice-fans dialog; otherwise it shows a toast saying fans were sent an official-account
 * message.
 */
package com.rensatro.tklive.activity.pusher

import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils

class NoticeFansCallback(private val notifyFans: Boolean, private val activity: LivePusher2Activity) : HttpCallback<BaseResult>(){
    override fun onSuccess(result: BaseResult) {
        if (notifyFans) {
            activity.showNoticeFansDialog()
        } else {
            ToastHelper.show(ToastUtils.make(), "已通过公众号消息推送给粉丝")
            return
        }
    }
}
