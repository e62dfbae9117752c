/*
 * Runs a share flow for the web page. handler parses one JSON payload into both an activity item
 * and an init response, keeps the callback and shows the share dialog. attach subscribes to the
 * share event for the plugin's lifecycle.
 */
package com.rensatro.tklive.activity.web;

import androidx.fragment.app.Fragment;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.dialog.ShareDyDialog;
import com.rensatro.tklive.model.ShareActivityItem;
import com.rensatro.tklive.model.ShareInitResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

/**
 * Description：转发分享
 */
public final class RelayHandler extends BaseFragmentPlugin implements BridgeHandler {

    private CallBackFunction callback;

    /**
     * Only a response that is not cancelled answers the page, with the string "true", and then
     * clears the callback. A cancelled response leaves the callback pending, so a later successful
     * response can still answer it.
     */
    private static void onRelayEvent(RelayHandler handler, EventData event) {
        Share.Response response = event.getValue(Share.Response.class);
        if (!response.isCancel()) {
            if (handler.callback != null) {
                CallBackFunction function = handler.callback;
                if (function != null) {
                    function.onCallBack("true");
                }

                handler.callback = null;
            }

        }
    }

    @Override
    public void handler(String data, CallBackFunction function) {

        ShareActivityItem activityItem = new Gson().fromJson(data, ShareActivityItem.class);
        // Both models read the same payload, and each takes only the fields it declares.
        ShareInitResp initResp = new Gson().fromJson(data, ShareInitResp.class);
        // Re-stores the need-auth value through its setter, then copies the gold unit from the
        // init response onto the activity item before both go to the dialog.
        initResp.setNeed_auth(initResp.getNeedAuth());
        activityItem.setGold_unit(initResp.getGoldUnit());
        // Set before the dialog shows, and it replaces any callback still waiting from an earlier
        // call.
        this.callback = function;
        ShareDyDialog shareCommonDialog = new ShareDyDialog();
        shareCommonDialog.setActivityItem(activityItem);
        shareCommonDialog.setInitResp(initResp);
        shareCommonDialog.show(mFragment.getChildFragmentManager(), ShareDyDialog.class.getName());
    }

    @Override
    public void attach(Fragment fragment) {
        super.attach(fragment);
        EventRegistration registration = EventBus.register(EventCodes.DOUYIN_SHARE);
        RelayHandler handler = this;
        registration.setListener(event -> onRelayEvent(handler, event));
        registration.bindLifecycle(this);
    }

}
