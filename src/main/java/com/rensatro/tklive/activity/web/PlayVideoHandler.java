/*
 * Starts the video preview screen for a bridge call. The parsed video URL goes into the "URL"
 * extra of an intent built against the fragment's activity. When the JSON parses to null nothing
 * happens, and the callback is never invoked.
 */
package com.rensatro.tklive.activity.web;

import android.content.Intent;

import com.rensatro.tklive.activity.VideoPreviewActivity;
import com.rensatro.tklive.model.PlayVideoReq;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

/**
 * 跳转播放视频
 */
public final class PlayVideoHandler extends BaseFragmentPlugin implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        PlayVideoReq req = new Gson().fromJson(data, PlayVideoReq.class);
        if (req != null) {
            Intent newIntent = new Intent(mFragment.requireActivity(), VideoPreviewActivity.class);
            newIntent.putExtra("URL", req.getVideoUrl());
            com.blankj.utilcode.util.ActivityUtils.startActivity(newIntent);
        }
    }


}
