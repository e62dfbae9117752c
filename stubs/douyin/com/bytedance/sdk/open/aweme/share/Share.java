/* Stand-in for the unserved Douyin open SDK (com.bytedance.sdk.open): publishing media to Douyin. */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static final int TYPE_REQUEST = 3;
    public static final int TYPE_RESPONSE = 4;

    public static class Request extends BaseReq {
        public ArrayList<String> mHashTagList;
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;
        /** The share id, handed back in the response. */
        public String mState;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            state = mState;
            super.toBundle(bundle);
            bundle.putStringArrayList("douyin_open_hashtags", mHashTagList);
            if (mMediaContent != null && mMediaContent.mMediaObject != null) mMediaContent.mMediaObject.toBundle(bundle);
            if (mMicroAppInfo != null) mMicroAppInfo.toBundle(bundle);
        }
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
