/*
 * Shows the live service agreement: on creation it requests the agreement from the server and, on
 * reply, puts the returned title in the title bar and renders the returned HTML content into
 * tvContent.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.CommonResult;
import com.telmetia.jcx.R;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import app.download.HttpManager;

public final class LiveProtocolActivity extends BaseActivity {
	@Override
	public void configure(ActivityConfig configuration) {
		super.configure(configuration);
		configuration.showBack = true;
		configuration.showTitleBar = true;
		configuration.title = "直播服务协议";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Api mApi = HttpManager.getInstance().create(Api.class);
		Api.DefaultImpls.getLiveProtocol(mApi, null, 1, null)
				.compose(HttpManager.applySchedulers())
				.compose(getLifecycleProvider().bindToLifecycle())
				.subscribe(new ToastErrorSubscriber<CommonResult>() {
					@Override
					protected void onSuccess(CommonResult result) {
						// The server's title replaces the one set in configure once the reply
						// arrives.
						titleBar.getTitleView().setText(result.getTitle());
						TextView tvContent = findViewById(R.id.tvContent);
						// Html.fromHtml turns the markup into styled text for a plain TextView,
						// without needing a web view.
						tvContent.setText(Html.fromHtml(result.getContent()));
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_protocol;
	}
}
