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

import common.base.lib.ui.ActivityConfig;
import app.download.HttpManager;

/**
 * Screen with four states held in authStatus; refreshView redraws every view from that value
 * alone.
 */
public class CertificationActivity extends BaseActivity
		implements View.OnClickListener {
	private ActivityCertificationBinding binding;
	// 0: steps, 1: identity form, 2: success, 3: failed
	private int authStatus = 0;

	/**
	 * authStatus changes only in onSuccess, so any other outcome leaves state 1 and the filled
	 * form in place for another try.
	 */
	private void submitAuth(String name, String number) {
		HttpManager.instance().getService(Api.class)
				.authenticate(name, number)
				.compose(HttpManager.applySchedulers())
				.compose(getLifecycleProvider().bindToLifecycle())
				.subscribe(new ToastErrorSubscriber<CommonResult>() {
					@Override
					protected void onSuccess(@NonNull CommonResult result) {
						// result = true/false
						authStatus = Boolean.parseBoolean(result.getResult()) ? 2 : 3;
						refreshView();
						if (Boolean.parseBoolean(result.getResult())) {
							// Only success writes this flag; a failed attempt never clears an
							// earlier true.
							SpUtils.putPref("is_certificated", true);
						}
					}
				});
	}

	/**
	 * Each branch sets every view, so states can be entered in any order without leftovers. Values
	 * outside 0 to 3 leave the screen unchanged.
	 */
	private void refreshView() {
		if (authStatus == 0) {
			binding.tvStepTitle.setText("认证步骤");
			binding.tvStepTitle.setVisibility(View.VISIBLE);
			binding.layoutSteps.setVisibility(View.VISIBLE);
			binding.layoutForm.setVisibility(View.GONE);
			binding.btnSubmit.setText("立即认证");
			binding.btnSubmit.setVisibility(View.VISIBLE);
			binding.tvResult.setVisibility(View.GONE);
			binding.ivResult.setVisibility(View.GONE);
			binding.tvFailedReason.setVisibility(View.GONE);
			binding.btnCreateLive.setVisibility(View.GONE);
			binding.layoutRetry.setVisibility(View.GONE);
		} else if (authStatus == 1) {
			binding.tvStepTitle.setText("个人身份信息");
			binding.tvStepTitle.setVisibility(View.VISIBLE);
			binding.layoutSteps.setVisibility(View.GONE);
			binding.layoutForm.setVisibility(View.VISIBLE);
			binding.btnSubmit.setText("提交");
			binding.btnSubmit.setVisibility(View.VISIBLE);
			binding.tvResult.setVisibility(View.GONE);
			binding.ivResult.setVisibility(View.GONE);
			binding.tvFailedReason.setVisibility(View.GONE);
			binding.btnCreateLive.setVisibility(View.GONE);
			binding.layoutRetry.setVisibility(View.GONE);
		} else if (authStatus == 2) {
			binding.tvStepTitle.setVisibility(View.GONE);
			binding.layoutSteps.setVisibility(View.GONE);
			binding.layoutForm.setVisibility(View.GONE);
			binding.btnSubmit.setVisibility(View.GONE);
			binding.tvResult.setText("恭喜您，认证成功！");
			binding.tvResult.setVisibility(View.VISIBLE);
			binding.ivResult.setImageResource(R.mipmap.icon_auth_success);
			binding.ivResult.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE: the reason text is hidden but still takes its space in
			// the layout.
			binding.tvFailedReason.setVisibility(View.INVISIBLE);
			binding.btnCreateLive.setVisibility(View.VISIBLE);
			binding.layoutRetry.setVisibility(View.GONE);
		} else if (authStatus == 3) {
			binding.tvStepTitle.setVisibility(View.GONE);
			binding.layoutSteps.setVisibility(View.GONE);
			binding.layoutForm.setVisibility(View.GONE);
			binding.btnSubmit.setVisibility(View.GONE);
			binding.tvResult.setText("认证失败");
			binding.tvResult.setVisibility(View.VISIBLE);
			binding.ivResult.setImageResource(R.mipmap.icon_auth_failed);
			binding.ivResult.setVisibility(View.VISIBLE);
			binding.tvFailedReason.setVisibility(View.VISIBLE);
			binding.btnCreateLive.setVisibility(View.GONE);
			binding.layoutRetry.setVisibility(View.VISIBLE);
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
		// In state 0 this button only opens the form; in state 1 it validates and submits.
		if (v == binding.btnSubmit) {
			if (authStatus == 0) {
				authStatus = 1;
				refreshView();
			} else {
				String name = binding.etName.getText().toString().trim();
				String number = binding.etIdNumber.getText().toString().trim();
				// Both fields were trimmed, so whitespace-only input counts as empty.
				if (TextUtils.isEmpty(name)) {
					BUtils.Companion.showToast("请输入姓名");
					return;
				}
				if (TextUtils.isEmpty(number)) {
					BUtils.Companion.showToast("请输入身份证号");
					return;
				}
				submitAuth(name, number);
			}
		} else if (v == binding.btnCreateLive) {
			// Forwards the "LiveInfo" extra this screen was started with, then finishes so back
			// does not return here.
			CreateLiveRoomActivity.launch(this, true, getIntent().getParcelableExtra("LiveInfo"), false);
			finish();
		} else if (v == binding.btnBack) {
			finish();
		} else if (v == binding.btnRetry) {
			// Retry goes back to the steps state; the form fields keep their earlier text.
			authStatus = 0;
			refreshView();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding.btnSubmit.setOnClickListener(this);
		binding.btnCreateLive.setOnClickListener(this);
		binding.btnBack.setOnClickListener(this);
		binding.btnRetry.setOnClickListener(this);
		refreshView();
	}
}
