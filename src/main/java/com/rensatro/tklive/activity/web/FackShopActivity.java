/*
 * Shows a web page through CommonWebActivity with pull-to-refresh off and every click on the page
 * blocked. After each page finishes, injected JavaScript adds a capture-phase click listener that
 * cancels the click and sends a summary of the clicked element to the onJsClick bridge handler,
 * which opens a login prompt. Confirming the prompt performs a back press and replies "ok" to the
 * page; cancelling does nothing.
 */
package com.rensatro.tklive.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.rensatro.tklive.dialog.ConfirmDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventResultListener;

/**
 * WebView Activity
 * 继承自 CommonWebActivity，复用 WebView 的通用能力
 * 但禁用了下拉刷新功能
 */
public final class FackShopActivity extends CommonWebActivity implements EventResultListener {

    /**
     * Shared launcher; its private constructor keeps this the only instance.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * 禁用下拉刷新功能
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * 注册 JS Handler，网页点击时提示登录
     */
    @Override
    protected void registerJsHandlers(BridgeWebView wv) {
        super.registerJsHandlers(wv);
        // Every click leads to the same prompt, whatever the payload holds.
        wv.registerHandler("onJsClick", (data, function) -> showLoginPrompt(data, function));
    }

    /**
     * WebView 页面加载完成后的钩子方法
     * 在这里注入 JavaScript 代码来捕获网页内的点击事件
     */
    @Override
    protected void onPageFinishedHook(WebView view, String url) {
        super.onPageFinishedHook(view, url);

        // 注入 JavaScript 代码来捕获所有点击事件
        String jsCode = "(function(){\n" +
                "    if (window.__clickHookInstalled) return;\n" +
                "    window.__clickHookInstalled = true;\n" +
                "    document.addEventListener('click', function(e){\n" +
                "        var t = e.target || {};\n" +
                "        var payload = {\n" +
                "            tag: t.tagName,\n" +
                "            id: t.id,\n" +
                "            cls: t.className,\n" +
                "            text: (t.innerText||'').substring(0,100),\n" +
                "            href: t.href || '',\n" +
                "            x: e.clientX,\n" +
                "            y: e.clientY\n" +
                "        };\n" +
                "        // 阻止网页自身的点击行为\n" +
                "        e.preventDefault();\n" +
                "        e.stopPropagation();\n" +
                "        if (e.stopImmediatePropagation) e.stopImmediatePropagation();\n" +
                "\n" +
                "        if (window.WebViewJavascriptBridge) {\n" +
                "            window.WebViewJavascriptBridge.callHandler(\n" +
                "                'onJsClick', JSON.stringify(payload), function(r){}\n" +
                "            );\n" +
                "        }\n" +
                "        return false;\n" +
                "    }, true); // 捕获阶段，先于业务监听\n" +
                "})();";

        if (view != null) {
            // Runs after every finished page; the __clickHookInstalled flag keeps one listener per
            // document when the script is evaluated again on the same page.
            view.evaluateJavascript(jsCode, null);
        }
    }

    /**
     * WebView 页面开始加载的钩子方法
     */
    @Override
    protected void onPageStartedHook(WebView view, String url, Bitmap favicon) {
        super.onPageStartedHook(view, url, favicon);
    }

    /**
     * 弹窗提示用户去登录
     */
    private void showLoginPrompt(String data, CallBackFunction cb) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.message("需要登录才能继续浏览，请先登录");
        dialog.setPositiveButton("去登录", (di, which) -> {
            // A back press steps back in web history when there is any and closes the activity
            // only otherwise, so confirming may return to the previous page instead of leaving.
            onBackPressed();
            if (cb != null) {
                cb.onCallBack("ok");
            }
        }).setNegativeButton("取消", (di, which) -> {

        }).show();
    }

    @Override
    public void onEvent(EventData event) {
    }

    /* 启动器，用于从其他页面启动 FackShopActivity */
    public static final class Launcher {

        private Launcher() {
        }

        /**
         * 启动 FackShopActivity
         *
         * @param activity 来源 Activity
         * @param url      加载的 URL
         */
        public final void start(Activity activity, String url) {
            Intent intent = new Intent(activity, FackShopActivity.class);
            // Only URL is set, so the ids read by CommonWebActivity are null and refresh would
            // default on, which isRefreshEnabled overrides.
            intent.putExtra("URL", url);
            activity.startActivity(intent);
        }
    }
}
