package com.telmetia.jcx.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.z.d.l;

public final class WXRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        l.h(context, "context");
        l.h(intent, "intent");
        WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true).registerApp("YOUR_WX_APP_ID");
    }
}
