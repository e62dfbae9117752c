/*
 * Store tab built on CommonWebFragment, titled in configure and with its navigation bar hidden
 * from onCreate. Once the page has at least one title in its history, every URL given to
 * handleCustomUrl opens in a new CommonWeb2Activity with the navigation bar shown, instead of
 * loading in place. Companion.newInstance packs the start URL and four ids into the fragment's
 * arguments under fixed keys.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;

import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tclibrary.xlib.base.activity.ActivityConfig;

public class StoreFragment extends CommonWebFragment {
    public static final Companion Companion = new Companion();

    @Override
    public void configure(ActivityConfig configs) {
        super.configure(configs);
        configs.title = "门店";
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {
        super.registerJsHandlers(webView);
    }

    @Override
    protected boolean handleCustomUrl(String url) {
        // Returning true marks the URL as handled here, and false leaves it to the base class. For
        // example, with an empty title history this returns false and the page loads inside this
        // fragment.
        if (getTitleHistory().size() >= 1) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putBoolean("showNavBar",true);
            // Any exception from starting the activity is caught and ignored, and the URL still
            // counts as handled.
            try {
                ActivityUtils.startActivity(bundle, requireActivity(), CommonWeb2Activity.class);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so the flag is in place before the view is built.
        setShowNavBar(false);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Argument keys must match what the web fragment reads: "URL", "live_id", "wid",
         * "group_id" and "unid".
         */
        public final StoreFragment newInstance(String url, String liveId, String wid, String groupId, String unid) {
            StoreFragment fragment = new StoreFragment();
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

}
