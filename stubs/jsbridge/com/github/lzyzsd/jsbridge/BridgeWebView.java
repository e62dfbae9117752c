/*
 * Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): a WebView with a two-way
 * message bridge to its page, written from the app's callers.
 *
 * Page side (installed by BridgeWebViewClient when a page finishes loading, see PAGE_SCRIPT):
 * window.WebViewJavascriptBridge with registerHandler(name, fn), callHandler(name, data, callback),
 * and a 'WebViewJavascriptBridgeReady' event on the document.
 * Page to native: the page queues {handlerName, data, callbackId} messages and signals with the URL
 * yy://__QUEUE_MESSAGE__/; the bridge then asks for the queue, which comes back as
 * yy://return/_fetchQueue/<URL-encoded JSON array>. Each message goes to the handler registered under
 * its name; the handler's answer goes back as {responseId, responseData}.
 * Native to page: callHandler sends {handlerName, data, callbackId} through
 * WebViewJavascriptBridge._handleMessageFromNative(json); the page's answer arrives in the queue with
 * a responseId and reaches the native callback. Messages sent before the page side is installed wait
 * for it.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    static final String QUEUE_SIGNAL = SCHEME + "__QUEUE_MESSAGE__/";
    static final String QUEUE_RETURN = SCHEME + "return/_fetchQueue/";
    private static final String TAG = "BridgeWebView";

    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=0;"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "function send(msg,cb){if(cb){var id='page_cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;msg.callbackId=id;}"
            + "queue.push(msg);frame.src='" + QUEUE_SIGNAL + "';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){send({handlerName:name,data:data},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + QUEUE_RETURN + "'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var reply=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,reply);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> pending = new ArrayList<>();
    private long uid;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handlers are looked up by the name the page calls; a later one under the same name replaces it. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) handlers.remove(handlerName);
        else handlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its answer, if the page gives one, reaches responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "native_cb_" + (++uid) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendToPage(message.toString());
    }

    /** A page is loading: its page side is gone until onPageFinished installs it again. */
    void onPageStarted() {
        if (pending == null) pending = new ArrayList<>();
    }

    void onPageFinished() {
        evaluateJavascript(PAGE_SCRIPT, null);
        List<String> waiting = pending;
        pending = null;
        if (waiting != null) {
            for (String message : waiting) sendToPage(message);
        }
    }

    /** Takes the bridge's yy:// URLs from the WebViewClient. */
    void handleBridgeUrl(String url) {
        if (url.startsWith(QUEUE_RETURN)) {
            dispatchQueue(Uri.decode(url.substring(QUEUE_RETURN.length())));
        } else if (url.startsWith(QUEUE_SIGNAL)) {
            evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
        } else {
            Log.w(TAG, "unknown bridge url " + url);
        }
    }

    private void dispatchQueue(String json) {
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad message queue " + json, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) continue;
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) callback.onCallBack(stringOrNull(message, "responseData"));
                continue;
            }
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction reply = callbackId == null
                    ? data -> { }
                    : data -> answer(callbackId, data);
            String handlerName = message.optString("handlerName", null);
            BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
            if (handler == null) {
                Log.w(TAG, "no handler registered for " + handlerName);
                continue;
            }
            handler.handler(stringOrNull(message, "data"), reply);
        }
    }

    private void answer(String callbackId, String data) {
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            if (data != null) response.put("responseData", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendToPage(response.toString());
    }

    private static String stringOrNull(JSONObject message, String key) {
        if (!message.has(key) || message.isNull(key)) return null;
        Object value = message.opt(key);
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /** Runs on the main thread, as WebView requires; handlers may answer from any thread. */
    private void sendToPage(final String messageJson) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> sendToPage(messageJson));
            return;
        }
        if (pending != null) {
            pending.add(messageJson);
            return;
        }
        String literal = JSONObject.quote(messageJson).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");", null);
    }
}
