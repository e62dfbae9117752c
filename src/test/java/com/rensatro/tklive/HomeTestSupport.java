package com.rensatro.tklive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.rensatro.tklive.activity.HomeActivity;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import tklive.backend.Backend;

/** What the home-screen tests share: a login saved as the app saves it, the home intent, page messages. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** Logs phone in with an SMS code and saves the answer as the app does (SpUtils.saveLoginInfo). */
    public static LoginInfo login(Backend backend, String phone, String platformId) throws Exception {
        TestSupport.post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", phone).build());
        String answer = TestSupport.post(backend, "app/user/login-commonv1", new FormBody.Builder().add("account", phone)
                .add("verify_code", backend.sms().lastCode(phone)).add("platform_id", platformId).build());
        LoginInfo info = new Gson().fromJson(answer, LoginInfo.class);
        SpUtils.putPref("is_agree_protocol", true);
        SpUtils.saveLoginInfo(info);
        return info;
    }

    /** HomeActivity's intent as the login sends it (BUtils.login). */
    public static Intent homeIntent(LoginInfo.Extra tab, LoginInfo.Menu menu) {
        return new Intent(ApplicationProvider.getApplicationContext(), HomeActivity.class)
                .putExtra("tabInfo", tab).putExtra("menuUrl", menu);
    }

    /** The page has loaded: the bridge installs its page side. */
    public static void pageLoaded(BridgeWebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /**
     * The page calls handler with data as JsBridge carries it (a queue signal, then the queue as a
     * yy:// URL) and waits for the answer; returns the message the bridge sent back to the page,
     * or null when none came.
     */
    public static JSONObject callFromPage(BridgeWebView web, String handler, String data) throws Exception {
        String before = shadowOf(web).getLastEvaluatedJavascript();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "page_cb_1");
        if (data != null) message.put("data", data);
        String queue = new JSONArray().put(message).toString();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        return script == null || script.equals(before) ? null : lastMessageToPage(web);
    }

    /** The last message the bridge sent to the page (an answer or a call), null when none. */
    public static JSONObject lastMessageToPage(BridgeWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix)) return null;
        String literal = script.substring(prefix.length(), script.length() - 2);
        return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
    }

    /** The text of the last toast the app showed. */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
