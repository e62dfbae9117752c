package com.rensatro.tklive.activity.pusher

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.BaseResp
import com.rensatro.tklive.model.InfoResult
import com.rensatro.tklive.model.WelfareInfo
import com.rensatro.tklive.model.WelfareUiObject
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ChildViewTopInfoFragment {
    private suspend fun showRcDialogRequest(type: Int): InfoResult<WelfareInfo>? {
        // Any exception becomes null, so callers cannot tell a network failure from an empty
        // reply.
        return try {
            ApiServiceProvider.getService().getLatestWelfareId(mLiveInfo.wid, mLiveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeBeanRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeBean(mLiveInfo.wid, mLiveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeCzzRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeCzz(mLiveInfo.wid, mLiveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeJifenRequest(): BaseResp? {
        return try {
            ApiServiceProvider.getService().closePoint(mLiveInfo.wid, mLiveInfo.id)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeDrawRequest(type: Int): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeWelfare(mLiveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }

    private suspend fun closeBagRequest(type: String): BaseResp? {
        return try {
            ApiServiceProvider.getService().closeLuckybag(mLiveInfo.wid, mLiveInfo.id, type)
        }catch (e: Exception){
            null
        }
    }


    private suspend fun closeBag(bean: WelfareUiObject,type: String) {
        // Only the request runs on IO; the view changes below run back on the caller's context.
        val result = withContext(Dispatchers.IO){
            closeBagRequest(type)
        }
        if (result != null && result.ok){
            // 成功
            bean.job?.cancel()
            bean.job = null
            mBinding.bgItemBox.removeView(bean.bgLayout)
            bagViews.remove(type)
        }else{
            // 失败
            ToastHelper.show(ToastUtils.make(), result?.error?:"")
        }
    }

    private suspend fun countDown(endTime: Long, text: TextView,type: Int,view: View){
        var downTime = 0L
        while (true){
            // endTime is in seconds: the division runs before the subtraction, so with endTime
            // 1000 and a clock of 995_500 ms this gives 1000 - 995 = 5 seconds left.
            downTime = endTime - DrawableUtils.currentTimeMillis() /1000
            if (downTime <= 0){
                // 已结束 修改倒计时文案
                if (type == 2 || type == 4){
                    text.visibility = View.VISIBLE
                    text.text = "查看详情"
                }else if(type == 6){
                    text.visibility  = View.VISIBLE
                    text.text = "中奖名单"
                }else if (type == 1){
                    view.visibility = View.GONE
                }else{
                    text.visibility = View.GONE
                }
                break
            }
            val content = BUtils.formatDuration(downTime)
            text.text = content
            // Ticking every half second keeps the shown second within half a second of the clock.
            delay(500L)
        }

    }
}
