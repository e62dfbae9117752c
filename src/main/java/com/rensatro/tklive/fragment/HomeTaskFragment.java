/*
 * Hosts the "金豆专区" web page with the same link handling as the home page: once the title history
 * has an entry, URLs open in a CommonWeb2Activity with its nav bar shown.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;

import com.rensatro.tklive.activity.web.CommonWeb2Activity;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tclibrary.xlib.base.activity.ActivityConfig;

public class HomeTaskFragment extends CommonWebFragment {
    @Override
    public void configure(ActivityConfig config) {
        super.configure(config);
        config.title = "金豆专区";
    }

    @Override
    protected void registerJsHandlers(BridgeWebView webView) {
        super.registerJsHandlers(webView);
    }

    @Override
    protected boolean handleCustomUrl(String url) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes with a ready page, the page's "backWeb" handler is called
        // with an empty payload. The guard keeps the call from reaching a page that has not
        // finished loading.
        if (isPageReady()) {
            // 通知网页返回，忽略回调结果
            mWebView.callHandler("backWeb", "", s -> {
            });
        }
    }

}
