/*
 * Registers the app id with the WeChat SDK, with signature checking turned on, each time any
 * broadcast arrives; the intent's action and extras are never read.
 */
package com.telmetia.jcx.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.Intrinsics;

public final class WXRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true).registerApp("YOUR_WX_APP_ID");
    }
}
