/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): a Douyin mini program linked to a share. */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public class MicroAppInfo {
    private String appTitle;
    private String appId;
    private String appUrl;

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("douyin_open_micro_app_title", appTitle);
        bundle.putString("douyin_open_micro_app_id", appId);
        bundle.putString("douyin_open_micro_app_url", appUrl);
    }
}
