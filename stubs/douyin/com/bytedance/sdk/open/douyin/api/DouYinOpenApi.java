/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): sign-in and share requests to the Douyin app. */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    /** Reads the Douyin app's answer from the intent that started the entry activity. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean share(Share.Request request);

    boolean authorize(Authorization.Request request);

    boolean isAppInstalled();

    boolean isAppSupportShare();
}
