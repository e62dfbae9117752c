/*
 * Passes a page's WeChat payment request to the WeChat SDK and reports the outcome back. handler
 * parses PayCfg, checks that WeChat is installed, stores the callback and sends a PayReq. The
 * result arrives later as a WX_PAY_RESULT event registered in attach, and onPayResult answers and
 * clears the stored callback.
 */
package com.rensatro.tklive.activity.web

import androidx.fragment.app.Fragment
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.model.PayCfg
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.plugin.BaseFragmentPlugin
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPayHandler : BaseFragmentPlugin(), BridgeHandler {

    /**
     * Holds at most one pending payment reply; a new request replaces it.
     */
    private var callback: CallBackFunction? = null

    override fun attach(fragment: Fragment) {
        super.attach(fragment)

        EventBus.register(EventCodes.WX_PAY_RESULT).run {
            setListener { data ->
                onPayResult(data)
            }
            bindLifecycle(this@WxPayHandler)
        }
    }

    private fun onPayResult(data: EventData) {
        // Status 1 means success and any other value answers false. The callback is cleared, so a
        // repeated event answers nothing.
        val status = data.getValue(Int::class.javaObjectType) as Int
        callback?.run {
            if (status == 1) {
                onCallBack("{\"success\": true}")
            } else {
                onCallBack("{\"success\": false}")
            }
            callback = null
        }
    }

    override fun handler(data: String?, callback: CallBackFunction?) {
        val payCfg = Gson().fromJson(data, PayCfg::class.java)
        val wxApi = WXAPIFactory.createWXAPI(mFragment.requireContext(), "YOUR_WECHAT_APP_ID")
        if (!wxApi.isWXAppInstalled) {
            ToastHelper.show(ToastUtils.make(), "未安装微信")
            callback?.onCallBack("{\"success\": false}")
            return
        }
        // The callback is stored and the request sent only when the data parses to a PayCfg; the
        // timestamp is sent as a string.
        payCfg?.run {
            this@WxPayHandler.callback = callback
            val req = PayReq()
            req.appId = payCfg.appid
            req.partnerId = payCfg.mch_id
            req.prepayId = payCfg.prepay_id
            req.nonceStr = payCfg.nonce_str
            req.timeStamp = payCfg.timestamp.toString()
            req.packageValue = "Sign=WXPay"
            req.sign = payCfg.app_sign
            wxApi.sendReq(req)
        }
    }
}
