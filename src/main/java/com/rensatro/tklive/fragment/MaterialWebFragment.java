/*
 * Web fragment that hides its own nav bar and gets its URL plus live, merchant and group
 * identifiers as arguments built by Factory.create. The first custom URL stays with the base
 * class, but once the title history holds an entry, every later custom URL opens in a separate
 * CommonWeb2Activity that shows a nav bar.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;

import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tclibrary.xlib.base.activity.ActivityConfig;

public class MaterialWebFragment extends CommonWebFragment {

    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }

        /**
         * Every value is stored as given, including null, under the fixed argument keys.
         */
        public final MaterialWebFragment create(
                String url,
                String liveId,
                String wid,
                String groupId,
                String unid
        ) {
            MaterialWebFragment fragment = new MaterialWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("live_id", liveId);
            bundle.putString("wid", wid);
            bundle.putString("group_id", groupId);
            bundle.putString("unid", unid);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void configure(ActivityConfig config) {
        super.configure(config);
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {
        super.registerJsHandlers(webView);
    }

    @Override
    protected boolean handleCustomUrl(String url) {
        // With an empty title history this returns false and leaves the URL to the base handling.
        // From the first recorded title on, it starts a new activity and returns true even if that
        // launch throws, because the exception is dropped.
        boolean needNative = getTitleHistory().size() >= 1;
        if (needNative) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putBoolean("showNavBar", true);
            try {
                com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, requireActivity(), CommonWeb2Activity.class);
            } catch (Exception ignored) {
            }
        }
        return needNative;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the flag is already in place before the view is built.
        setShowNavBar(false);
    }
}
