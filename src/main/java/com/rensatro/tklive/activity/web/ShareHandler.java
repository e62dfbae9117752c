/*
 * Activity-side form of the fragment share handler. It parses the bridge JSON into share data and
 * shows the share dialog in the activity's fragment manager. The current live id from the session
 * is passed in place of an empty id. Empty or unparsable input ends quietly, and the callback is
 * never used.
 */
package com.rensatro.tklive.activity.web;

import android.text.TextUtils;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.model.ShareInfo;
import com.blankj.utilcode.util.GsonUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;

/**
 * Description：启动分享页
 */
public class ShareHandler extends BaseActivityPlugin implements BridgeHandler {
    private ShareInfo shareInfo;


    @Override
    public void handler(String s, CallBackFunction function) {
        if (TextUtils.isEmpty(s)) return;
        try {
            shareInfo = GsonUtils.fromJson(s, ShareInfo.class);
            if (shareInfo == null) return;
        } catch (Exception e) {
            return;
        }
        ShareDialog shareCommonDialog = ShareDialog.newInstance(shareInfo, LiveSession.liveId,shareInfo.getType());
        shareCommonDialog.setDimmed(true);
        // Type "2" turns on the custom section, and the null check comes first so that a missing
        // type does not throw.
        if(shareInfo.getType()!=null&&shareInfo.getType().equals("2")){
            shareCommonDialog.setCustomVisible(true);
        }
        shareCommonDialog.show(mActivity.getSupportFragmentManager(), "ShareDialog1");
    }


}
