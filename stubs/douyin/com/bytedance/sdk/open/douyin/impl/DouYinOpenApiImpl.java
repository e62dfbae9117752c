/*
 * Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): the Douyin app does the sign-in
 * and the sharing. A request is sent to it as an Intent carrying the request and the app's entry
 * activity (<package>.douyinapi.DouYinEntryActivity); its answer comes back to that activity, whose
 * handleIntent turns the extras into a Share.Response or Authorization.Response. Without the Douyin
 * app installed, nothing is sent and share/authorize return false.
 */
package com.bytedance.sdk.open.douyin.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiImpl implements DouYinOpenApi {
    static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    static final String KEY_CLIENT_KEY = "douyin_open_client_key";
    static final String KEY_CALLER_PACKAGE = "douyin_open_caller_package";
    static final String KEY_CALLER_ENTRY = "douyin_open_caller_entry";

    private final Activity activity;

    public DouYinOpenApiImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (handler == null) return false;
        int type = extras == null ? 0 : extras.getInt(BaseReq.KEY_TYPE, 0);
        BaseResp resp;
        if (type == Share.TYPE_RESPONSE) {
            resp = new Share.Response();
        } else if (type == Authorization.TYPE_RESPONSE) {
            resp = new Authorization.Response();
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean share(Share.Request request) {
        return send(request);
    }

    @Override
    public boolean authorize(Authorization.Request request) {
        return send(request);
    }

    @Override
    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isAppSupportShare() {
        // Only checks that Douyin is installed, while the SDK also checks that the installed
        // Douyin version supports sharing.
        return isAppInstalled();
    }

    private boolean send(BaseReq request) {
        if (request == null || !isAppInstalled()) return false;
        // Sends the request to Douyin's launcher activity through its launch intent; the SDK sends
        // it to a dedicated Douyin activity for sign-in or sharing.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(DOUYIN_PACKAGE);
        if (intent == null) return false;
        Bundle extras = new Bundle();
        request.toBundle(extras);
        extras.putString(KEY_CLIENT_KEY, DouYinOpenApiFactory.getClientKey());
        extras.putString(KEY_CALLER_PACKAGE, activity.getPackageName());
        extras.putString(KEY_CALLER_ENTRY, activity.getPackageName() + ".douyinapi.DouYinEntryActivity");
        intent.putExtras(extras);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
