/*
 * Shows a share dialog when the web page calls this bridge handler. The JSON is parsed into share
 * data, and the dialog opens in the hosting fragment's child fragment manager with an empty id.
 * Empty, unparsable or null-parsing input ends the call quietly, and the callback is never
 * invoked.
 */
package com.rensatro.tklive.activity.web;

import android.text.TextUtils;

import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.model.ShareInfo;
import com.blankj.utilcode.util.GsonUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

public class FragmentShareHandler extends BaseFragmentPlugin implements BridgeHandler {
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
        ShareDialog shareCommonDialog = ShareDialog.newInstance(shareInfo, "",shareInfo.getType());
        shareCommonDialog.setDimmed(true);
        // Type "2" also turns on the dialog's custom section. Comparing from the literal means a
        // null type simply skips this step.
        if("2".equals(shareInfo.getType())){
            shareCommonDialog.setCustomVisible(true);
        }
        shareCommonDialog.show(mFragment.getChildFragmentManager(), "ShareDialog1");
    }
}
