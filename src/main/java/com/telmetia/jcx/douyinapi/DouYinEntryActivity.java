package com.telmetia.jcx.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rensatro.tklive.EventCodes;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.b.a.a;
import com.bytedance.sdk.open.aweme.b.b.b;
import com.bytedance.sdk.open.aweme.c.c_2;
import com.bytedance.sdk.open.douyin.d_2;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

import kotlin.jvm.internal.Intrinsics;

public final class DouYinEntryActivity extends Activity implements a {
    private com.bytedance.sdk.open.douyin.e.a douYinApi;

    @Override
    public void a(b resp) {
        Intrinsics.checkNotNullParameter(resp, "resp");
        if (resp.getType() == 4) {
            c_2 shareResp = (c_2) resp;
            EventSender shareSender = EventBus.obtain(EventCodes.DOUYIN_SHARE_RESULT);
            shareSender.put(shareResp);
            shareSender.post();
        } else if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            EventSender authSender = EventBus.obtain(EventCodes.DOUYIN_AUTH_RESULT);
            authSender.put(response);
            authSender.post();
        }
        finish();
    }

    @Override
    public void b(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.douYinApi = d_2.a(this);
        com.bytedance.sdk.open.douyin.e.a api = this.douYinApi;
        Intrinsics.checkNotNull(api);
        api.a(getIntent(), this);
    }

    @Override
    public void c(com.bytedance.sdk.open.aweme.b.b.a req) {
        Intrinsics.checkNotNullParameter(req, "req");
    }
}
