/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): the Douyin app's answer to a request. */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final int OK = 0;
    public static final int CANCEL = -2;
    public static final String KEY_ERROR_CODE = "douyin_open_error_code";
    public static final String KEY_ERROR_MSG = "douyin_open_error_msg";

    public int errorCode;
    public String errorMsg;
    public String state;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == OK;
    }

    public boolean isCancel() {
        return errorCode == CANCEL;
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE, -1);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
        state = bundle.getString(BaseReq.KEY_STATE);
    }
}
