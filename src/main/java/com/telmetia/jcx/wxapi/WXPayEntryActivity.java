package com.telmetia.jcx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.rensatro.tklive.EventCodes;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {//微信支付返回结果
        LogUtils.dTag("WXResp", resp.errCode, resp.errStr);
        int type = resp.getType();
        switch (type) {
            case 5://支付回调
                if (resp.errCode == 0) {
                    ToastUtils.showShort("支付成功");
                    EventSender success = EventBus.obtain(EventCodes.WX_PAY_RESULT);
                    success.put(1);
                    success.post();
                } else {
                    ToastUtils.showShort(resp.errStr != null ? "支付失败" + resp.errStr : "支付失败");
                    EventSender success = EventBus.obtain(EventCodes.WX_PAY_RESULT);
                    success.put(0);
                    success.post();
                }
                break;
            default:
                int errCode = resp.errCode;
                break;
        }
        finish();
    }
}
