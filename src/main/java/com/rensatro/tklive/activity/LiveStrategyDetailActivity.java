/*
 * Shows a strategy article in a WebView. The title and article id come from the starting intent.
 * requestDetail fetches the detail, extractContent pulls the HTML out of the JSON payload, and
 * onSuccess loads it into the WebView when it is non-empty.
 */
package com.rensatro.tklive.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.CommonResult;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmetia.jcx.R;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import app.download.HttpManager;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LiveStrategyDetailActivity extends BaseActivity {

	public LiveStrategyDetailActivity() {
		final class WebView_Provider
				extends Lambda<WebView>
				implements Function0<WebView> {
			@Override
			public final WebView invoke() {
				return (WebView) findViewById(R.id.webView);
			}

			WebView_Provider() {
				super(0);
			}
		}

		// The WebView lookup runs on the first getWebView call, not here, because the layout is
		// not yet set while the constructor runs.
		webView = LazyKt.lazy(new WebView_Provider());
	}

	private final Lazy webView;

	private final WebView getWebView() {
		Object value = webView.getValue();
		return (WebView) value;
	}

	private final void loadHtml(String content) {
		// With a null base URL, relative links in the content have no origin to resolve against;
		// the string is read as utf-8 HTML.
		getWebView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	@Override
	public void configure(ActivityConfig configuration) {
		super.configure(configuration);
		configuration.showBack = true;
		configuration.showTitleBar = true;
	}

	@SuppressLint({"SetJavaScriptEnabled"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.getTitleView().setText(getIntent().getStringExtra("title"));
		WebSettings webSettings = getWebView().getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		requestDetail();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_strategy_detail;
	}

	private void requestDetail() {
		String id = getIntent().getStringExtra("id");
		// A missing id is sent as an empty string rather than null.
		if (id == null)
			id = "";
		HttpManager.getInstance().create(Api.class)
				.getStrategyDetail(id)
				.flatMap(result -> extractContent(result))
				.compose(HttpManager.applySchedulers())
				.compose(getLifecycleProvider().bindToLifecycle())
				.subscribe(new ToastErrorSubscriber<CommonResult>() {
					@Override
					protected void onSuccess(CommonResult result) {
						String data = result.getData();
						// Empty data, as left when the payload has no content field, loads
						// nothing.
						if ((data.length() > 0) ? true : false) loadHtml(result.getData());
					}
				});
	}

	// Replaces the JSON payload in data with its "content" field
	private static final Observable<CommonResult> extractContent(CommonResult result) {
		// Empty data passes through unchanged. Otherwise data must be a JSON object, since
		// getAsJsonObject throws on anything else and flatMap turns that into an error on the
		// stream. For example {"content":"<p>Hi</p>"} becomes <p>Hi</p>, and an object without
		// content becomes an empty string.
		LogUtils.i(result);
		String data = result.getData();
		if ((data.length() > 0) ? true : false) {
			JsonObject obj = new JsonParser().parse(result.getData()).getAsJsonObject();
			JsonElement element = obj.get("content");
			String content;
			if (element != null) {
				content = element.getAsString();
			} else {
				content = null;
			}

			if (content == null)
				content = "";

			result.setData(content);
		}

		Observable<CommonResult> justResult = Observable.just(result);
		return justResult;
	}

}
