/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): signing in with a Douyin account. */
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;

    public static class Request extends BaseReq {
        /** Comma-separated permissions asked for. */
        public String scope;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("douyin_open_scope", scope);
        }
    }

    public static class Response extends BaseResp {
        /** Exchanged by the app's backend for an access token. */
        public String authCode;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString("douyin_open_auth_code");
            grantedPermissions = bundle.getString("douyin_open_granted_permissions");
        }
    }
}
