/*
 * Opens the material detail screen from a bridge call. The identifier parsed from the JSON is
 * passed under the "id" extra, started from the fragment's activity. A null parse result does
 * nothing, and the callback is never called.
 */
package com.rensatro.tklive.activity.web;

import android.os.Bundle;

import com.rensatro.tklive.activity.MaterialDetailActivity;
import com.rensatro.tklive.model.DetailReq;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

public final class MaterialDetailHandler extends BaseFragmentPlugin implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        DetailReq req = new Gson().fromJson(data, DetailReq.class);
        if (req != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", req.getIdentifer());
            com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, mFragment.requireActivity(), MaterialDetailActivity.class);
        }
    }

}
