/*
 * Hosts the home web page, titled "首页", with the navigation bar turned off. Once the page has at
 * least one title history entry, links open in a separate CommonWeb2Activity. A static Companion
 * object holds the factory that puts the page URL and the live session ids into the arguments.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;

import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tclibrary.xlib.base.activity.ActivityConfig;

public class HomeIndexFragment extends CommonWebFragment {
    public static final Companion Companion = new Companion();

    @Override
    public void configure(ActivityConfig config) {
        super.configure(config);
        config.title = "首页";
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {
        super.registerJsHandlers(webView);
    }

    @Override
    protected boolean handleCustomUrl(String url) {
        // With an empty title history the URL is reported as not handled. Otherwise it opens in a
        // new activity with its nav bar shown, and is reported as handled even if starting that
        // activity threw.
        boolean urlHandled = getTitleHistory().size() >= 1;
        if (urlHandled) {
            Bundle params = new Bundle();
            params.putString("URL", url);
            params.putBoolean("showNavBar", true);
            try {
                ActivityUtils.startActivity(params, requireActivity(), CommonWeb2Activity.class);
            } catch (Exception e) { // 启动失败时忽略
            }
        }
        return urlHandled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setShowNavBar(false);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each value is stored under a key named after its parameter, with the page address under
         * "URL".
         */
        public final HomeIndexFragment newInstance(String url, String live_id, String wid,
                                                   String group_id, String unid) {
            HomeIndexFragment fragment = new HomeIndexFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("live_id", live_id);
            bundle.putString("wid", wid);
            bundle.putString("group_id", group_id);
            bundle.putString("unid", unid);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
