/*
 * Runs a real-name verification screen as a small state machine in authStatus: steps page,
 * identity form, success, failure. onClick moves between states, and refreshView redraws every
 * view for the current one. submitAuth sends the entered name and ID number, and the server's
 * reply chooses success or failure; success also stores a certificated flag in preferences.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.databinding.ActivityCertificationBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import app.download.HttpManager;

public class CertificationActivity extends BaseActivity
		implements View.OnClickListener {
	private ActivityCertificationBinding binding;
	// 0: steps, 1: identity form, 2: success, 3: failed
	private int authStatus = 0;

	/**
	 * The request is bound to the activity lifecycle, so a reply that comes after the activity
	 * ends is not delivered. authStatus changes only in onSuccess, so without a success reply the
	 * form stays up for another try.
	 */
	private void submitAuth(String name, String number) {
		HttpManager.getInstance().create(Api.class)
				.authenticate(name, number)
				.compose(HttpManager.applySchedulers())
				.compose(getLifecycleProvider().bindToLifecycle())
				.subscribe(new ToastErrorSubscriber<CommonResult>() {
					@Override
					protected void onSuccess(@NonNull CommonResult result) {
						// result = true/false
						authStatus = Boolean.parseBoolean(result.getResult()) ? 2 : 3;
						refreshView();
						// Only success writes the flag; a failure leaves any stored value as it
						// was.
						if (Boolean.parseBoolean(result.getResult())) {
							SpUtils.putPref("is_certificated", true);
						}
					}
				});
	}

	/**
	 * Every branch sets every managed view, so the screen depends only on authStatus and not on
	 * the prior state; values outside 0 to 3 change nothing.
	 */
	private void refreshView() {
		if (authStatus == 0) {
			binding.titleText.setText("认证步骤");
			binding.titleText.setVisibility(View.VISIBLE);
			binding.infoDescLayout.setVisibility(View.VISIBLE);
			binding.infoFormLayout.setVisibility(View.GONE);
			binding.certificateText.setText("立即认证");
			binding.certificateText.setVisibility(View.VISIBLE);
			binding.resultText.setVisibility(View.GONE);
			binding.resultImage.setVisibility(View.GONE);
			binding.failedTipText.setVisibility(View.GONE);
			binding.startLiveText.setVisibility(View.GONE);
			binding.failedButtons.setVisibility(View.GONE);
		} else if (authStatus == 1) {
			binding.titleText.setText("个人身份信息");
			binding.titleText.setVisibility(View.VISIBLE);
			binding.infoDescLayout.setVisibility(View.GONE);
			binding.infoFormLayout.setVisibility(View.VISIBLE);
			binding.certificateText.setText("提交");
			binding.certificateText.setVisibility(View.VISIBLE);
			binding.resultText.setVisibility(View.GONE);
			binding.resultImage.setVisibility(View.GONE);
			binding.failedTipText.setVisibility(View.GONE);
			binding.startLiveText.setVisibility(View.GONE);
			binding.failedButtons.setVisibility(View.GONE);
		} else if (authStatus == 2) {
			binding.titleText.setVisibility(View.GONE);
			binding.infoDescLayout.setVisibility(View.GONE);
			binding.infoFormLayout.setVisibility(View.GONE);
			binding.certificateText.setVisibility(View.GONE);
			binding.resultText.setText("恭喜您，认证成功！");
			binding.resultText.setVisibility(View.VISIBLE);
			binding.resultImage.setImageResource(R.mipmap.icon_auth_success);
			binding.resultImage.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, hides the tip but keeps its space in the layout.
			binding.failedTipText.setVisibility(View.INVISIBLE);
			binding.startLiveText.setVisibility(View.VISIBLE);
			binding.failedButtons.setVisibility(View.GONE);
		} else if (authStatus == 3) {
			binding.titleText.setVisibility(View.GONE);
			binding.infoDescLayout.setVisibility(View.GONE);
			binding.infoFormLayout.setVisibility(View.GONE);
			binding.certificateText.setVisibility(View.GONE);
			binding.resultText.setText("认证失败");
			binding.resultText.setVisibility(View.VISIBLE);
			binding.resultImage.setImageResource(R.mipmap.icon_auth_failed);
			binding.resultImage.setVisibility(View.VISIBLE);
			binding.failedTipText.setVisibility(View.VISIBLE);
			binding.startLiveText.setVisibility(View.GONE);
			binding.failedButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void configure(ActivityConfig configuration) {
		super.configure(configuration);
		configuration.showTitleBar = true;
		configuration.title = "实名认证";
	}

	@Override
	protected View getContentView() {
		return binding.getRoot();
	}

	@Override
	protected void initBinding() {
		binding = ActivityCertificationBinding.inflate(getLayoutInflater());
	}

	@Override
	public void onClick(View v) {
		// certificateText is hidden in states 2 and 3, so the else branch runs from the form and
		// submits it.
		if (v == binding.certificateText) {
			if (authStatus == 0) {
				authStatus = 1;
				refreshView();
			} else {
				// Trimming first means a name of only spaces counts as empty: a toast shows and no
				// request is sent.
				String name = binding.nameInput.getText().toString().trim();
				String number = binding.idNumInput.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					BUtils.INSTANCE.showToast("请输入姓名");
					return;
				}
				if (TextUtils.isEmpty(number)) {
					BUtils.INSTANCE.showToast("请输入身份证号");
					return;
				}
				submitAuth(name, number);
			}
		} else if (v == binding.startLiveText) {
			// Passes on the LiveInfo extra this activity received, then finishes so that going
			// back does not return to the result.
			CreateLiveRoomActivity.start(this, true, getIntent().getParcelableExtra("LiveInfo"), false);
			finish();
		} else if (v == binding.cancelText) {
			finish();
		} else if (v == binding.reCertificateText) {
			// Returns to the steps page, not to the form.
			authStatus = 0;
			refreshView();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These calls dereference binding, which only initBinding assigns, so initBinding must
		// have run by now.
		binding.certificateText.setOnClickListener(this);
		binding.startLiveText.setOnClickListener(this);
		binding.cancelText.setOnClickListener(this);
		binding.reCertificateText.setOnClickListener(this);
		refreshView();
	}
}
