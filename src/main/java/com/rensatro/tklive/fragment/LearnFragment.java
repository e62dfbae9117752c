/*
 * Learning-section web page built on CommonWebFragment. The factory stores the URL and session ids
 * as arguments. Once the page has title history, custom URLs open in a new CommonWeb2Activity with
 * the navigation bar shown.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;

import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tclibrary.xlib.base.activity.ActivityConfig;

/**
 * 学习栏目
 */
public class LearnFragment extends CommonWebFragment {

    /**
     * Static holder for the factory method.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final LearnFragment newInstance(String url, String liveId, String wid, String groupId, String unid) {
            LearnFragment fragment = new LearnFragment();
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
        config.title = "学习栏目";
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {
        super.registerJsHandlers(webView);
    }

    /**
     * 处理应用的url
     */
    @Override
    protected boolean handleCustomUrl(String customUrl) {
        // With empty title history it returns false, so the URL is not handled here.
        if (getTitleHistory().size() < 1) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", customUrl);
        bundle.putBoolean("showNavBar", true);
        // A failed start is ignored, and the method still reports the URL as handled.
        try {
            ActivityUtils.startActivity(bundle, this.requireActivity(), CommonWeb2Activity.class);
        } catch (Exception e){

        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
