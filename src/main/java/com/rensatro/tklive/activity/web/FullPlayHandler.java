/*
 * Opens VideoFullPlayActivity for a page's bridge request, passing the video URL and a start
 * position parsed from the request JSON; nothing is replied to the page.
 */
package com.rensatro.tklive.activity.web;

import android.os.Bundle;

import com.rensatro.tklive.activity.VideoFullPlayActivity;
import com.rensatro.tklive.model.FullPlayModel;
import com.blankj.utilcode.util.ActivityUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

public final class FullPlayHandler extends BaseFragmentPlugin implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callback) {
        FullPlayModel model = new Gson().fromJson(data, FullPlayModel.class);
        long start = 0;
        Float currentTime = model.getCurrentTime();
        if (currentTime != null) {
            // Scaled by 1000, e.g. 12.5 gives 12500; a missing value starts from 0.
            start = (long) (currentTime * 1000);
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", model.getUrl());
        bundle.putLong("SEEK", start);
        ActivityUtils.startActivity(bundle, VideoFullPlayActivity.class);
    }
}
