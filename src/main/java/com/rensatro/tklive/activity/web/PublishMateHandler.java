/*
 * Opens the publish screen and routes its result back to the page. handler keeps the bridge
 * callback and starts the screen with the task id and product flag. attach subscribes to the
 * publish-material event for this plugin's lifecycle. When the event arrives, its string value
 * goes to the kept callback.
 */
package com.rensatro.tklive.activity.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.CommodityMaterialPublishActivity;
import com.rensatro.tklive.model.CreateReq;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

/**
 * Description：打开素材发布页，收到发布事件后把结果回调给 H5
 */
public final class PublishMateHandler extends BaseFragmentPlugin implements BridgeHandler {
    /**
     * Only one callback is pending at a time. A second request before the event overwrites the
     * first, and that first callback then never fires.
     */
    private CallBackFunction callback;

    /**
     * 发布页发出的事件，只回调一次
     */
    private static void onPublishEvent(PublishMateHandler handler, EventData event) {
        String data = event.getValue(String.class);
        if (handler.callback != null) {
            CallBackFunction function = handler.callback;
            if (function != null) {
                function.onCallBack(data);
            }

            // Cleared after use, so later events without a new request reach no one.
            handler.callback = null;
        }
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        CreateReq req = new Gson().fromJson(data, CreateReq.class);
        if (req != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("task_id", req.getTaskId());
            bundle.putBoolean("showProduct", req.getShowProduct());
            // Kept only after parsing succeeds, so a null request leaves any earlier pending
            // callback in place.
            callback = function;
            com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, mFragment.requireActivity(), CommodityMaterialPublishActivity.class);
        }
    }

    @Override
    public void attach(Fragment fragment) {
        super.attach(fragment);
        EventRegistration registration = EventBus.register(EventCodes.PUBLISH_MATERIAL);
        PublishMateHandler handler = this;
        registration.setListener(event -> onPublishEvent(handler, event));
        registration.bindLifecycle(this);
    }

}
