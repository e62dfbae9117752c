/*
 * Hosts a JsBridge WebView that loads the Intent's URL with the saved token attached as a cookie
 * and as a query parameter, and answers page calls for sharing, user info and two payment flows.
 * PageClient and ChromeClient feed state back into the activity. The first finished page's host
 * gates the user-info reply, load progress drives either the progress bar or the pull-to-refresh
 * spinner, and received titles build a stack that back navigation pops. File inputs go to Matisse
 * for a single image or video and to the system picker otherwise, and both return through request
 * code 5173. Subclasses adjust behaviour through the protected hooks and registerJsHandlers.
 */
package com.rensatro.tklive.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tclibrary.xlib.base.activity.ActivityConfig;

import com.rensatro.tklive.activity.BaseActivity;
import com.rensatro.tklive.common.GlideImageEngine;
import com.rensatro.tklive.databinding.ActivityCommonWebBinding;
import com.rensatro.tklive.dialog.PayDialog;
import com.rensatro.tklive.model.PayReqInfo;
import com.rensatro.tklive.model.PayResInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralrafen.Matisse;
import com.ralrafen.SelectionCreator;
import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONStringer;

public class CommonWebActivity extends BaseActivity {

    /**
     * Answers the appPay bridge call by opening PayDialog in mode 0 and replying with the dialog's
     * result code. A request whose order_id equals the empty string is refused with an error
     * message instead.
     */
    private class PayHandler implements BridgeHandler {
        @Override
        public void handler(String data, CallBackFunction callback) {
            Log.d("pay", data);
            // One result object serves both replies: it starts as success and is either turned
            // into an error here or given the dialog's code as its data, e.g. code 1 gives data
            // "1".
            PayResInfo result = new PayResInfo(true, "suc", "");
            PayReqInfo info = new Gson().fromJson(data, PayReqInfo.class);
            if ("".equals(info.getOrder_id())) {
                result.setOk(false);
                result.setMsg("参数错误");
                callback.onCallBack(new Gson().toJson(result));
                return;
            }
            PayDialog dialog = PayDialog.newInstance(info, 0);
            dialog.setResultListener(new PayDialog.ResultListener() {
                @Override
                public void onResult(int code) {
                    result.setData(String.valueOf(code));
                    callback.onCallBack(new Gson().toJson(result));
                }
            });
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    /**
     * Same flow as PayHandler for appMiniPay, but opens PayDialog in mode 1 and also refuses an
     * empty wx_id.
     */
    private class MiniPayHandler implements BridgeHandler {
        @Override
        public void handler(String data, CallBackFunction callback) {
            Log.d("mini_pay", data);
            PayResInfo result = new PayResInfo(true, "suc", "");
            PayReqInfo info = new Gson().fromJson(data, PayReqInfo.class);
            if ("".equals(info.getOrder_id()) || "".equals(info.getWx_id())) {
                result.setOk(false);
                result.setMsg("参数错误");
                callback.onCallBack(new Gson().toJson(result));
                return;
            }
            PayDialog dialog = PayDialog.newInstance(info, 1);
            dialog.setResultListener(new PayDialog.ResultListener() {
                @Override
                public void onResult(int code) {
                    result.setData(String.valueOf(code));
                    callback.onCallBack(new Gson().toJson(result));
                }
            });
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    private class UserInfoHandler implements BridgeHandler {
        @Override
        public void handler(String data, CallBackFunction callback) {
            // Replies only while the current page is on the same host as the first page that
            // finished loading; otherwise no reply is sent, so pages reached on another host never
            // receive the ids or the access token.
            if (callback != null && isLoadedHostPage()) {
                JSONStringer stringer = new JSONStringer();
                try {
                    // The reply is a JSON object of the Intent's ids plus the stored token, e.g.
                    // {"live_id":"7",...,"access_token":"T"}; ids absent from the Intent are
                    // written as null.
                    stringer.object()
                            .key("live_id").value(liveId)
                            .key("wid").value(wid)
                            .key("group_id").value(groupId)
                            .key("unid").value(unid)
                            .key("access_token").value(SpUtils.getPref("token", ""))
                            .endObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCallBack(stringer.toString());
            }
        }
    }

    private class PageClient extends BridgeWebViewClient {

        PageClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finished page sets the host, so later navigation cannot move the
            // reference host used by isLoadedHostPage.
            if (firstPageHost == null && url != null) {
                firstPageHost = Uri.parse(url).getHost();
            }
            onPageFinishedHook(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            com.blankj.utilcode.util.LogUtils.d(url);
            onPageStartedHook(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding with it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http")
                    || url.startsWith("https")
                    || url.startsWith("yy://")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app for the scheme, returning false lets the WebView attempt the URL
                    // itself; true means the URL was handled outside.
                    return false;
                }
            }
            return true;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // During a pull-to-refresh the spinner stands in for the progress bar. At 100 the
            // spinner stops and the pending timeout is cancelled; below 100 a single 10-second
            // timeout (message 1) is armed, so a reload that never completes still ends the
            // spinner.
            if (refreshing) {
                if (newProgress == 100) {
                    refreshing = false;
                    handler.removeMessages(1);
                    binding.refreshLayout.finishRefresh();
                } else {
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 10000);
                    }
                }
            } else {
                if (newProgress == 100) {
                    binding.progressBar.setVisibility(View.GONE);
                } else {
                    // Shows the bar again on the first progress event of a new load after the
                    // previous load hid it at 100.
                    if (binding.progressBar.getVisibility() == View.GONE) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!shouldUpdateTitle()) {
                return;
            }
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                titleBar.getTitleView().setText(title);
                // Each received title is pushed so that onBackPressed can pop back to the previous
                // one.
                titles.add(title);
            } else {
                titleBar.getTitleView().setText(R.string.details);
                titles.add(getString(R.string.details));
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A previous unanswered callback is answered with null first, as the WebView expects
            // each chooser callback to receive one value.
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
            uploadCallbackArray = filePathCallback;
            fileChooserMode = getFileChooserMode(fileChooserParams.getAcceptTypes());
            // Mode 3 (image and video together) and mode 0 go to the system picker, since
            // openMatisse picks only one media kind.
            if (fileChooserMode == 1 || fileChooserMode == 2) {
                openMatisse(fileChooserMode);
                return true;
            }
            launchFilePicker(fileChooserParams.getAcceptTypes());
            // Returning true tells the WebView the callback will be answered later, in
            // onActivityResult.
            return true;
        }
    }

    protected ActivityCommonWebBinding binding;

    /**
     * Set from the Intent and read only through isRefreshEnabled, which subclasses may override.
     */
    private boolean useRefresh;
    /**
     * Title stack kept in step with the web history for the title bar.
     */
    protected List<String> titles;
    protected String url;
    protected String liveId;
    protected String wid;
    protected String groupId;
    protected String unid;
    /**
     * Host of the first finished page; null until one finishes.
     */
    private String firstPageHost;

    /**
     * True from a pull-to-refresh until its reload reaches 100 or times out; switches
     * onProgressChanged between spinner and progress bar.
     */
    private boolean refreshing;

    /**
     * 0 any type via system picker, 1 image, 2 video, 3 image and video, as set by
     * getFileChooserMode; getUrisFromIntent reads it to decode the result the same way it was
     * requested.
     */
    private int fileChooserMode;
    /**
     * Pending callback from onShowFileChooser, cleared once answered.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    private ValueCallback<Uri> uploadCallback;

    // Ends the pull-to-refresh state if the page has not finished loading in time
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                refreshing = false;
                binding.refreshLayout.finishRefresh();
            }
            return true;
        }
    });

    /**
     * Default entry point that keeps pull-to-refresh on.
     */
    public static void start(Activity activity, String url, String liveId, String wid, String groupId, String unid) {
        startWithRefresh(activity, url, liveId, wid, groupId, unid, true);
    }

    /**
     * The extra keys written here must match those read in readIntentExtras.
     */
    public static void startWithRefresh(Activity activity, String url, String liveId, String wid, String groupId, String unid, boolean useRefresh) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("live_id", liveId);
        intent.putExtra("wid", wid);
        intent.putExtra("group_id", groupId);
        intent.putExtra("unid", unid);
        intent.putExtra("isUseRefresh", useRefresh);
        activity.startActivity(intent);
    }

    /**
     * Single, uncounted selection of videos when mode is 2 and images otherwise; the result
     * returns to onActivityResult under 5173, the same code as the system picker.
     */
    protected void openMatisse(int mode) {
        SelectionCreator creator = Matisse.from(this).choose(mode == 2 ? com.ralrafen.MimeType.ofVideo() : com.ralrafen.MimeType.ofImage());
        creator.countable(false);
        creator.maxSelectable(1);
        creator.imageEngine(new GlideImageEngine());
        creator.forResult(5173);
    }

    @Override
    public void configure(ActivityConfig config) {
        super.configure(config);
        config.showTitleBar = true;
        config.showBack = true;
        config.statusBarColor = 0;
    }

    @Override
    protected View getContentView() {
        // Returns the binding inflated in initBinding, so initBinding has to run before the
        // content view is requested.
        return binding.getRoot();
    }

    @Override
    protected void initBinding() {
        super.initBinding();
        binding = ActivityCommonWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5173) {
            // Cancelled picks answer null, which the page sees as no file chosen.
            Uri[] results = resultCode == RESULT_OK ? getUrisFromIntent(data) : null;
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(results);
                uploadCallbackArray = null;
            } else if (uploadCallback != null) {
                // The single-Uri callback gets only the first picked Uri.
                uploadCallback.onReceiveValue(results == null ? null : results[0]);
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when none is left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            if (shouldUpdateTitle()) {
                // Pops the current page's title and shows the one beneath, e.g. stack [Home, Item]
                // becomes [Home] and the bar shows Home; popping the last entry leaves the bar's
                // text unchanged.
                if (!titles.isEmpty()) {
                    titles.remove(titles.size() - 1);
                    if (!titles.isEmpty()) {
                        titleBar.getTitleView().setText(titles.get(titles.size() - 1));
                    }
                }
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before any page loads, because onReceivedTitle pushes onto it.
        titles = new ArrayList<>();
        binding.refreshLayout.setOnRefreshListener(refreshListener);
        // Refresh stays off until a page finishes; onPageFinishedHook then applies
        // isRefreshEnabled.
        binding.refreshLayout.setEnableRefresh(false);
        // Extras are read first since url and the ids feed the load and UserInfoHandler.
        readIntentExtras();
        setupWebView();
        // Handlers are registered before loadUrl so they exist when the page first calls the
        // bridge.
        registerJsHandlers(binding.webView);
        if (!TextUtils.isEmpty(url)) {
            // Pass the token both as a cookie and as a URL parameter
            DrawableUtils.setCookie(url, "access_token=" + SpUtils.getPref("token", ""));
            if (url.contains("?")) {
                url = url + "&accessToken=" + SpUtils.getPref("token", "");
            } else {
                url = url + "?accessToken=" + SpUtils.getPref("token", "");
            }
            binding.webView.loadUrl(url);
        }
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("URL");
        liveId = getIntent().getStringExtra("live_id");
        wid = getIntent().getStringExtra("wid");
        groupId = getIntent().getStringExtra("group_id");
        unid = getIntent().getStringExtra("unid");
        // A missing extra defaults to true, as with FackShopActivity's launcher, which sets only
        // URL.
        useRefresh = getIntent().getBooleanExtra("isUseRefresh", true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        binding.webView.setWebViewClient(new PageClient(binding.webView));
        binding.webView.setWebChromeClient(new ChromeClient());
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);

        binding.webView.setBackgroundColor(0);
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDisplayZoomControls(false);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Appends "-SysfPlatform" to the system user agent string, which requests from this view
        // then carry.
        binding.webView.getSettings().setUserAgentString(binding.webView.getSettings().getUserAgentString() + "-SysfPlatform");
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // Fixes text zoom at 100 percent so the system font-size setting does not rescale page
        // text.
        binding.webView.getSettings().setTextZoom(100);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop; this mode lets https pages load http
            // resources.
            binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Long presses on the WebView then reach onCreateContextMenu.
        registerForContextMenu(binding.webView);
    }

    private int getFileChooserMode(String[] acceptTypes) {
        if (acceptTypes == null || acceptTypes.length == 0) {
            return 0;
        }
        if (acceptTypes.length == 1 && acceptTypes[0].contains("image")) {
            return 1;
        } else if (acceptTypes.length == 1 && acceptTypes[0].contains("video")) {
            return 2;
        } else if (acceptTypes.length == 2) {
            boolean hasImage = false;
            boolean hasVideo = false;
            for (String type : acceptTypes) {
                if (type.contains("image")) {
                    hasImage = true;
                }
                if (type.contains("video")) {
                    hasVideo = true;
                }
            }
            return hasImage && hasVideo ? 3 : 0;
        } else {
            return 0;
        }
    }

    private Uri[] getUrisFromIntent(Intent data) {
        Uri[] result;
        // Mirrors the launch: Matisse results for modes 1 and 2, the picker's single data Uri for
        // all other modes.
        if (fileChooserMode == 1 || fileChooserMode == 2) {
            List<Uri> uris = Matisse.obtainResult(data);
            result = uris == null ? null : uris.toArray(new Uri[0]);
        } else {
            result = new Uri[]{data.getData()};
        }
        return result;
    }

    private void launchFilePicker(String[] types) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String type : types) {
            stringBuilder.append(type);
            stringBuilder.append(";");
        }
        String allTypes = stringBuilder.substring(0, stringBuilder.length() - 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(allTypes);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 5173);
    }

    private boolean isLoadedHostPage() {
        String pageUrl = binding.webView.getUrl();
        // False until a page has finished, and whenever the current URL is on any other host.
        return firstPageHost != null && pageUrl != null && firstPageHost.equals(Uri.parse(pageUrl).getHost());
    }

    protected boolean isRefreshEnabled() {
        return useRefresh;
    }

    /**
     * Subclasses overriding this should call super to keep refresh enabled per isRefreshEnabled
     * after each load.
     */
    protected void onPageFinishedHook(WebView view, String url) {
        binding.refreshLayout.setEnableRefresh(isRefreshEnabled());
    }

    protected void onPageStartedHook(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Returning false stops both the title pushes in onReceivedTitle and the pops in
     * onBackPressed.
     */
    protected boolean shouldUpdateTitle() {
        return true;
    }

    protected void registerJsHandlers(BridgeWebView webView) {
        ShareHandler shareHandler = new ShareHandler();
        // ShareHandler is both added as a plugin and registered under "share"; the names here are
        // those the page calls, and subclasses add more after calling super.
        addPlugin(shareHandler);
        webView.registerHandler("share", shareHandler);
        webView.registerHandler("userInfo", new UserInfoHandler());
        webView.registerHandler("appPay", new PayHandler());
        webView.registerHandler("appMiniPay", new MiniPayHandler());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult result = binding.webView.getHitTestResult();
        // Only plain and linked images get the save item; other long presses add nothing.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            menu.setHeaderTitle("保存图片到相册？");

            MenuItem item = menu.add(0, 1, 0, "保存");//groupId, itemId, order, title
            // The listener keeps the hit result so the image source is read when the item is
            // tapped.
            item.setOnMenuItemClickListener(new SaveImageMenuListener(this, result));

        }
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Set before reload so the new load's progress drives the spinner and its timeout.
            refreshing = true;
            binding.webView.reload();
        }
    };

    /**
     * Blocks while Glide's submit().get() waits for the download, so it must run off the main
     * thread. Non-URL input is read as Base64, with a data URI prefix such as
     * "data:image/png;base64," cut off at the comma. Any failure, including bytes that decode to a
     * null bitmap, shows the failure toast.
     */
    final void saveImage(final String data) {
        try {
            Bitmap result = null;
            if (!URLUtil.isValidUrl(data)) {
                byte[] bytes = Base64.decode(data.contains(",") ? data.split(",")[1] : data, Base64.NO_WRAP);
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                // Loaded at a 720 by 1280 target size rather than the source's full size.
                result = Glide.with(this)
                        .asBitmap()
                        .load(data)
                        .submit(720, 1280)
                        .get();
            }
            if (result != null) {
                saveBitmap(result);
            } else {
                BUtils.INSTANCE.showToast("保存失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BUtils.INSTANCE.showToast("保存失败");
        }
    }

    private void saveBitmap(Bitmap bitmap) throws IOException {
        // The random UUID name keeps new saves from overwriting earlier ones in the public
        // Pictures folder.
        File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), UUID.randomUUID() + ".jpg");
        FileOutputStream outputStream = new FileOutputStream(outFile);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                throw new IOException("compress failed");
            }
            outputStream.flush();
            // The media scan makes the new JPEG visible to gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{outFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            BUtils.INSTANCE.showToast("保存成功");
        } catch (Exception e) {
            BUtils.INSTANCE.showToast("保存失败");
        } finally {
            // The stream is closed on every path; an IOException from opening or closing it
            // reaches saveImage's catch.
            outputStream.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending refresh timeout so it cannot touch the refresh layout after the activity
        // is destroyed.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }
}
