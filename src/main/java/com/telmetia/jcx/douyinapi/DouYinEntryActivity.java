/*
 * Receives callbacks from the Douyin open SDK, republishes share and authorization responses on
 * the app event bus, then closes itself. onCreate hands the launching intent to the SDK, which
 * then calls onResp, onReq or onErrorIntent on this activity as its handler.
 */
package com.telmetia.jcx.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rensatro.tklive.EventCodes;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

import kotlin.jvm.internal.Intrinsics;

public final class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private DouYinOpenApi douYinApi;

    @Override
    public void onResp(BaseResp resp) {
        Intrinsics.checkNotNullParameter(resp, "resp");
        // Type 4 is treated as a share response and type 2 as an authorization response. Each cast
        // depends on the SDK's type code matching that response class. Any other type posts
        // nothing.
        if (resp.getType() == 4) {
            Share.Response shareResp = (Share.Response) resp;
            EventSender shareSender = EventBus.obtain(EventCodes.DOUYIN_SHARE_RESULT);
            shareSender.setValues(shareResp);
            shareSender.post();
        } else if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            EventSender authSender = EventBus.obtain(EventCodes.DOUYIN_AUTH_RESULT);
            authSender.setValues(response);
            authSender.post();
        }
        // Finishes after every response, whatever its type, so the activity does not stay on the
        // back stack.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only shows a long toast; unlike onResp, this path does not finish the activity.
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.douYinApi = DouYinOpenApiFactory.create(this);
        DouYinOpenApi api = this.douYinApi;
        Intrinsics.checkNotNull(api);
        // This activity is passed as the handler, so results from the launching intent come back
        // through the methods of this class.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are accepted and ignored.
        Intrinsics.checkNotNullParameter(req, "req");
    }
}
