/*
 * Receives WeChat SDK callbacks. Both the launching intent and any later one are passed to the
 * SDK, which calls onReq for messages sent from WeChat and onResp for results such as login, share
 * and mini-program launches. A type 4 message opens an in-app web page. A login result is posted
 * on the event bus or shown as a toast. The activity finishes after every response.
 */
package com.telmetia.jcx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first keeps getIntent consistent with the intent being
        // dispatched when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        switch (type) {
            // The message's extension string becomes the page URL; if it is null or empty, the
            // stored "plus_url" preference is used instead.
            case 4://跳转消息，可在此方法进行分发处理
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                    String extMsg = req.message.messageExt;
                    Bundle bundle = new Bundle();
                    if (extMsg != null && extMsg.length() > 0) {
                        bundle.putString("URL", extMsg);
                    } else {
                        bundle.putString("URL", SpUtils.getPref("plus_url", ""));
                    }
                    // The URL is passed under the key "URL" and the activity then finishes. Other
                    // request types, and type 4 requests that are not ShowMessageFromWX.Req, leave
                    // it open.
                    ActivityUtils.startActivity(bundle, this, CommonWeb2Activity.class);
                    finish();
                }

            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Logs the error code and message for every response before it is dispatched.
        LogUtils.dTag("WXResp", baseResp.errCode, baseResp.errStr);
        int type = baseResp.getType();
        switch (type) {
            case 1://授权登录
                // errCode 0 posts the login code on WX_AUTH_CODE. -4 shows a denial toast. Any
                // other code shows errStr when it is present and otherwise shows nothing.
                if (baseResp.errCode == 0) {
                    SendAuth.Resp loginResp = (SendAuth.Resp) baseResp;
                    EventSender auth = EventBus.obtain(EventCodes.WX_AUTH_CODE);
                    auth.setValues(loginResp.code);
                    auth.post();
                } else {
                    if (baseResp.errCode == -4) {
                        BUtils.INSTANCE.showToast("授权被拒绝");
                    } else {
                        String errStr = baseResp.errStr;
                        if (errStr != null) {
                            BUtils.INSTANCE.showToast(errStr);
                        }
                    }
                }
                break;
            case 2://分享
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventSender success = EventBus.obtain(EventCodes.WX_SHARE_RESULT);
                    success.setValues(1);
                    success.post();
                } else {
                    EventSender success = EventBus.obtain(EventCodes.WX_SHARE_RESULT);
                    success.setValues(1);
                    success.post();

                }
                break;
            case 19://小程序
                WXLaunchMiniProgram.Resp param = (WXLaunchMiniProgram.Resp) baseResp;
                String extMsg = param.extMsg;
                break;
            default:
                int errCode = baseResp.errCode;
                break;
        }
        // Runs for every response type, including those that only fall through the switch.
        finish();
    }
}
