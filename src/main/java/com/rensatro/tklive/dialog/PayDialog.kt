/*
 * Shows a bottom sheet that pays for an order, either through the WeChat app SDK or by opening a
 * mini program, and reports an integer outcome to a ResultListener. `newInstance` sets the order
 * and mode. `onCreate` subscribes to PAY_RESULT on the event bus. The WeChat button picks a path
 * by `payMode`. On the SDK path, the server supplies signed pay parameters, and `PayInfoCallback`
 * turns them into a PayReq sent to WeChat. The real outcome comes back later as a PAY_RESULT
 * event, which closes the sheet and forwards its code. Cancel and request failures report 0.
 */
package com.rensatro.tklive.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.download.HttpManager
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.DialogPayBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.PayInfo
import com.rensatro.tklive.model.PayReqInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ToastHelper
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayDialog : BaseBottomSheetDialogFragment(), EventResultListener {

    /**
     * When null, the mini program path does nothing, and the SDK path sends an empty order id with
     * type "1".
     */
    var payReqInfo: PayReqInfo? = null

    /**
     * pay mode:
     * 0 (default) -> call weixin sdk to pay
     * otherwise -> call miniprogram , use 'type' param
     */
    var payMode: Int = 0
    /**
     * Called with 0 on cancel or request failure, otherwise with the code carried by PAY_RESULT.
     */
    var resultListener: ResultListener? = null
    private lateinit var binding: DialogPayBinding

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPayBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The payment outcome arrives here rather than in PayInfoCallback, so the sheet closes only
     * once WeChat has answered.
     */
    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.PAY_RESULT)) {
            // `javaObjectType` gives the boxed Integer class that `getValue` expects.
            val code = event.getValue(Int::class.javaObjectType) as Int
            dismiss()
            resultListener?.onResult(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in `onCreate` and tied to this fragment's lifecycle with `bindLifecycle`.
        val eventReg = EventBus.register(EventCodes.PAY_RESULT)
        eventReg.setListener(this)
        eventReg.bindLifecycle(this)
    }

    override fun onStart() {
        super.onStart()
        // Otherwise a tap outside would close the sheet without the listener ever being called.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnWX.setOnClickListener(clickListener)
        binding.btnCancel.setOnClickListener(clickListener)
    }

    /**
     * Cancel reports 0 before dismissing, and the WeChat button starts payment without closing the
     * sheet.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v == binding.btnCancel) {
                resultListener?.onResult(0)
                dismiss()
            } else if (v == binding.btnWX) {
                if (payMode == 0) {
                    payByWechat()
                } else {
                    payByInfo()
                }
            }
        }
    }

    private fun payByInfo() {
        payReqInfo?.let {
            // No result is reported on this path, and the sheet stays open.
            BUtils.launchMiniProgram(requireContext(), it.wx_id!!, it.order_id, it.type, it.lev)
        }
    }

    private fun payByWechat() {
        val wxApi = WXAPIFactory.createWXAPI(dialog?.context, "YOUR_WECHAT_APP_ID")
        // Shows a "WeChat not installed" toast and stops before any network request.
        if (!wxApi.isWXAppInstalled()) {
            ToastHelper.show(ToastUtils.make(), "未安装微信")
            return
        }
        val coid = payReqInfo?.order_id ?: ""
        val type = payReqInfo?.type ?: "1"
        // Asks the server for signed pay parameters for this order; the subscription is bound to
        // the fragment lifecycle.
        HttpManager.getInstance().create(Api::class.java)
            .getWxPayTask(coid, type)
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(PayInfoCallback(wxApi, this))
    }

    /**
     * A nested rather than inner class, so it reaches the dialog only through the reference passed
     * in.
     */
    private class PayInfoCallback(
        private val api: IWXAPI,
        private val dialog: PayDialog
    ) : HttpCallback<PayInfo>() {

        override fun onSuccess(result: PayInfo) {
            super.onSuccess(result)
            // If `cfg` is null, nothing is sent and the sheet stays open with no result reported.
            result.cfg?.let {
                val req = PayReq()
                req.appId = it.appid
                req.partnerId = it.mch_id
                req.prepayId = it.prepay_id
                req.nonceStr = it.nonce_str
                req.timeStamp = it.timestamp.toString()
                // Fixed package value used by the WeChat SDK for app payments.
                req.packageValue = "Sign=WXPay"
                req.sign = it.app_sign
                api.sendReq(req)
            }
        }

        /**
         * Reports 0 and closes, unlike the success path, which waits for PAY_RESULT.
         */
        override fun onFailure(e: Exception) {
            super.onFailure(e)
            dialog.resultListener?.onResult(0)
            dialog.dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(req: PayReqInfo, payMode: Int): PayDialog {
            val instance = PayDialog()
            instance.payReqInfo = req
            instance.payMode = payMode
            return instance
        }
    }

    /**
     * As a `fun interface`, it can be assigned a Kotlin lambda.
     */
    fun interface ResultListener {

        fun onResult(resultCode: Int)
    }

}
