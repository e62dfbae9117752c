/*
 * Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open), a sign-in and share service:
 * a request sent to the Douyin app. It travels as Intent extras (see DouYinOpenApi).
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public static final String KEY_TYPE = "douyin_open_type";
    public static final String KEY_STATE = "douyin_open_state";

    /** Handed back unchanged in the response. */
    public String state;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_STATE, state);
    }
}
