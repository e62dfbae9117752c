/*
 * Runs the login screen, which signs a user in either with a phone number and SMS code or with an
 * account and password, and can also require an image captcha. onCreate calls init, which clears
 * any saved token, restores the last phone number and decides whether a captcha is needed. It then
 * attaches listeners so every text change in the phone, code and password fields re-checks whether
 * the login button can be enabled. Tapping login resets the tokens again and calls submitLogin,
 * which posts the parameters for the current loginMethod and, on success, hands the result to
 * BUtils.login. showCaptcha is stored in the "show_captcha" preference, so a captcha demanded by
 * the server is still required after a restart until a login succeeds.
 */
package com.rensatro.tklive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import app.download.DownloadException;
import app.download.HttpManager;
import com.tclibrary.xlib.base.activity.ActivityConfig;
import com.rensatro.tklive.api.ApiClient;
import com.rensatro.tklive.databinding.ActivityLoginBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.http.HttpHeaders;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.Captcha;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.telmetia.jcx.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ActivityLoginBinding mBinding;

    /**
     * True means the next toggle will reveal the password; togglePasswordVisibility flips it after
     * every switch of input type.
     */
    private boolean passwordHidden = true;
    /**
     * Besides choosing the mode, this value is sent as login_method and decides which field, code
     * or password, must be filled before login is enabled.
     */
    private int loginMethod = 1; // 1: 验证码登录, 2: 密码登录
    /**
     * Null until loadCaptcha succeeds; its request_id is sent with the typed answer on login.
     */
    private Captcha captcha;
    /**
     * Mirrors the "show_captcha" preference; while true, submitLogin refuses to send without a
     * typed answer and a loaded captcha.
     */
    private boolean showCaptcha;

    @Override
    public void configure(ActivityConfig config) {
        super.configure(config);
        // The base config is kept, but this screen is not shown full screen.
        config.isFullScreen = false;
    }

    @Override
    protected void initBinding() {
        // Every other method here reads mBinding, so nothing can touch the views before this runs.
        mBinding = ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected View getContentView() {
        return mBinding.getRoot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the toast only when the platform picker comes back cancelled.
        if (requestCode == BUtils.REQUEST_SWITCH_PLATFORM && resultCode == Activity.RESULT_CANCELED) {
            ToastHelper.show(ToastUtils.make(), "选择平台后才能进入！");
        }
    }

    /**
     * Dispatches on view identity. Before submitting, login clears the saved token and both
     * in-memory copies, the same reset init performs.
     */
    @Override
    public void onClick(View v) {
        if (v == mBinding.tvGetCode) {
            sendSmsCode();
        } else if (v == mBinding.btnLogin) {
            SpUtils.putPref("token", "");
            HttpHeaders.accessToken = "";
            ApiClient.INSTANCE.setAccessToken("");
            submitLogin();
        } else if (v == mBinding.btnCaptcha) {
            loadCaptcha();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init fills etPhone before any text watcher is attached, so the restored number does not
        // trigger the watcher; the updateSubmitButton call at the end of onCreate covers that.
        init();

        mBinding.tvGetCode.setOnClickListener(this);
        mBinding.btnLogin.setOnClickListener(this);
        mBinding.btnCaptcha.setOnClickListener(this);

        // 手机号输入框焦点监听
        mBinding.etPhone.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        // 手机号输入框文本监听
        mBinding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 检查手机号输入框
                if (String.valueOf(mBinding.etPhone.getText()).length() == 11) {
                    mBinding.tvGetCode.setTextColor(
                        Color.parseColor("#FF007E3E")
                    );
                } else {
                    mBinding.tvGetCode.setTextColor(
                        Color.parseColor("#FF999999")
                    );
                }
                if (!String.valueOf(mBinding.etPhone.getText()).isEmpty()) {
                    mBinding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the clear button's space, so the row layout
                    // does not shift while typing.
                    mBinding.btnClear.setVisibility(View.INVISIBLE);
                }

                LoginActivity.this.updateSubmitButton();
            }
        });

        // 清空手机号按钮点击事件
        mBinding.btnClear.setOnClickListener(v -> LoginActivity.this.clearPhone());

        // 验证码输入框焦点监听
        mBinding.etCode.setOnFocusChangeListener((v, hasFocus) -> onCodeFocusChanged(v, hasFocus));

        // 验证码输入框文本监听
        mBinding.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.updateSubmitButton();
            }
        });

        // 图形验证码输入框焦点监听
        mBinding.etCaptcha.setOnFocusChangeListener((v, hasFocus) -> onCaptchaFocusChanged(v, hasFocus));

        // 密码输入框焦点监听
        mBinding.etPass.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));

        // 密码输入框文本监听
        mBinding.etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.updateSubmitButton();
            }
        });

        // 密码可见性切换按钮
        mBinding.btnShowPass.setOnClickListener(v -> LoginActivity.this.togglePasswordVisibility());

        // 登录方式切换按钮
        mBinding.btnChangeLogin.setOnClickListener(v -> LoginActivity.this.switchLoginMode());

        // 返回按钮
        mBinding.btnBack.setOnClickListener(v -> LoginActivity.this.goBack());

        // 初始检查提交按钮状态
        this.updateSubmitButton();
    }

    /**
     * Must run after the binding exists, since it writes to etPhone and bgCaptcha.
     */
    private void init() {
        // This is the same reset as before a login: the stored preference, HttpHeaders and the API
        // client tokens are kept in step.
        SpUtils.putPref("token", "");
        HttpHeaders.accessToken = "";
        ApiClient.INSTANCE.setAccessToken("");
        String phone = SpUtils.getPref("phone", "");
        if (!phone.isEmpty()) {
            mBinding.etPhone.setText(phone);
            // Places the cursor after the restored number rather than at its start.
            mBinding.etPhone.setSelection(phone.length());
        }
        this.showCaptcha = SpUtils.getPref("show_captcha", Boolean.FALSE).booleanValue();
        // When a captcha is required it is fetched at once and bgCaptcha keeps its layout
        // visibility; otherwise the captcha row is removed.
        if (this.showCaptcha) {
            this.loadCaptcha();
        } else {
            mBinding.bgCaptcha.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the underline with the primary color while focused and sets a fixed grey when
     * focus leaves; the code, captcha and password handlers below follow the same pattern for
     * their own lines.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            mBinding.linePhone.setBackgroundResource(R.color.primary);
        } else {
            mBinding.linePhone.setBackgroundColor(
                Color.parseColor("#FFE5E5E5")
            );
        }
    }

    private void clearPhone() {
        mBinding.etPhone.setText("");
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            mBinding.lineCode.setBackgroundResource(R.color.primary);
        } else {
            mBinding.lineCode.setBackgroundColor(
                Color.parseColor("#FFE5E5E5")
            );
        }
    }

    private void onCaptchaFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            mBinding.lineCaptcha.setBackgroundResource(R.color.primary);
        } else {
            mBinding.lineCaptcha.setBackgroundColor(
                Color.parseColor("#FFE5E5E5")
            );
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            mBinding.linePass.setBackgroundResource(R.color.primary);
        } else {
            mBinding.linePass.setBackgroundColor(
                Color.parseColor("#FFE5E5E5")
            );
        }
    }

    /**
     * Switching the input type is what shows or masks the characters; the icon is swapped to
     * match, and the flag is flipped only after both changes.
     */
    private void togglePasswordVisibility() {
        if (this.passwordHidden) {
            mBinding.etPass.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mBinding.btnShowPass.setImageResource(R.mipmap.icon_show_pass);
        } else {
            mBinding.etPass.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mBinding.btnShowPass.setImageResource(R.mipmap.icon_hide_pass);
        }
        this.passwordHidden = !this.passwordHidden;
    }

    /**
     * Toggles between mode 1 and mode 2 by swapping which rows are visible; the button label
     * always names the mode a tap would switch to.
     */
    private void switchLoginMode() {
        if (this.loginMethod == 1) {
            this.loginMethod = 2;
            mBinding.passwordTip.setVisibility(View.VISIBLE);
            mBinding.bgPass.setVisibility(View.VISIBLE);
            mBinding.linePass.setVisibility(View.VISIBLE);
            mBinding.bgCode.setVisibility(View.GONE);

            mBinding.lineCode.setVisibility(View.GONE);
            mBinding.codeTip.setVisibility(View.GONE);
            mBinding.etPhone.setHint(R.string.input_account_hint);
            mBinding.btnChangeLogin.setText("验证码登录");
        } else {
            this.loginMethod = 1;
            mBinding.codeTip.setVisibility(View.VISIBLE);
            mBinding.passwordTip.setVisibility(View.GONE);
            mBinding.bgPass.setVisibility(View.GONE);
            mBinding.linePass.setVisibility(View.GONE);
            mBinding.bgCode.setVisibility(View.VISIBLE);
            mBinding.lineCode.setVisibility(View.VISIBLE);
            mBinding.etPhone.setHint(R.string.input_phone_hint);
            mBinding.btnChangeLogin.setText("密码登录");
        }
        // The field that gates login changes with the mode. For example, with 11 characters in
        // etPhone, a code typed in and no password, switching to mode 2 disables login.
        this.updateSubmitButton();
    }

    private void goBack() {
        this.onBackPressed();
    }

    private void sendSmsCode() {
        String phoneNum = String.valueOf(mBinding.etPhone.getText());
        if (phoneNum.isEmpty()) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号");
            return;
        }

        // A number is accepted only when it has exactly 11 characters and starts with "1"; for
        // example, a number starting with "0" gets the same toast as an empty field.
        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号");
            return;
        }

        // 禁用按钮
        mBinding.tvGetCode.setEnabled(false);

        Observable.just(phoneNum)
            .throttleFirst(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getLifecycleProvider().bindToLifecycle())
            .flatMap(phone -> HttpManager.getInstance().create(Api.class)
                .sendVerificationCode(phone)
                .compose(HttpManager.applySchedulers())
                .compose(HttpManager.handleResult()))
            .subscribe(new HttpCallback<BaseResult>() {
                @Override
                protected void onFailure(Exception e) {
                    // The default HttpCallback handling runs first, then the button becomes usable
                    // again so the user can retry.
                    super.onFailure(e);

                    // 启用按钮
                    mBinding.tvGetCode.setEnabled(true);
                }

                @Override
                protected void onSuccess(BaseResult result) {
                    // Shows the server's message, moves the cursor to the code field and starts
                    // the resend countdown.
                    ToastHelper.show(ToastUtils.make(), result.getMsg());
                    mBinding.etCode.requestFocus();
                    LoginActivity.this.startCountdown();
                }
            });
    }

    /**
     * intervalRange emits 0 through 60, the first at once and then one per second, and map turns
     * them into 60 down to 0, so the label reads "60S" … "0S" over about 60 seconds. Ticks arrive
     * on the computation scheduler, so observeOn moves the view updates to the main thread. If the
     * lifecycle binding ends the stream early, doOnComplete does not run and the button keeps its
     * countdown state.
     */
    private void startCountdown() {
        // Countdown for 60 seconds
        Observable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
            .map(it -> String.valueOf(60 - it))
            .compose(getLifecycleProvider().bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(it -> {
                mBinding.tvGetCode.setText(it + "S");
                mBinding.tvGetCode.setTextColor(Color.parseColor("#FF999999"));
            }).doOnComplete(() -> {
                mBinding.tvGetCode.setText("获取验证码");
                mBinding.tvGetCode.setTextColor(Color.parseColor("#FF007E3E"));
                // 启用按钮
                mBinding.tvGetCode.setEnabled(true);
            }).subscribe();
    }

    /**
     * Only the phone and captcha are checked here; an empty code or password is left to
     * updateSubmitButton, which keeps the button disabled.
     */
    private void submitLogin() {
        String phoneNum = String.valueOf(mBinding.etPhone.getText());
        String code = String.valueOf(mBinding.etCode.getText());
        String cap = String.valueOf(mBinding.etCaptcha.getText());
        String password = String.valueOf(mBinding.etPass.getText());

        if (phoneNum.isEmpty()) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号");
            return;
        }

        // A typed answer alone is not enough: a captcha must also have loaded, since its
        // request_id is needed.
        if (this.showCaptcha && (cap.isEmpty() || this.captcha == null)) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的计算结果");
            return;
        }

        // it[0] is the phone number. The code and password are taken from the enclosing locals,
        // not from the array.
        Observable.just(new String[]{phoneNum, code})
            .throttleFirst(1L, TimeUnit.SECONDS)
            .compose(getLifecycleProvider().bindToLifecycle())
            .flatMap(it -> {
                // LinkedHashMap keeps the parameters in the order they are put.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("account", it[0]);
                if (this.loginMethod == 1) {
                    params.put("verify_code", code);
                } else {
                    params.put("password", password);
                }
                params.put("login_method", String.valueOf(loginMethod));
                // Captcha parameters are sent whenever a captcha has loaded, even if showCaptcha
                // is false, which can happen after a tap on btnCaptcha.
                Captcha current = this.captcha;
                if (current != null) {
                    params.put("request_id", current.getRequest_id());
                    params.put("captcha", cap);
                }
                return HttpManager.getInstance().create(Api.class)
                    .loginCommon(params)
                    .compose(HttpManager.applySchedulers())
                    .compose(HttpManager.handleResult());
            }).subscribe(new HttpCallback<LoginInfo>() {
                @Override
                protected void onSuccess(LoginInfo result) {
                    // A successful login clears the stored flag, so the next launch starts without
                    // a captcha.
                    SpUtils.putPref("show_captcha", Boolean.FALSE);
                    LoginActivity.this.onLoginSuccess(result);
                }

                @Override
                protected void onFailure(Exception e) {
                    if (e instanceof DownloadException) {
                        // When the server answers with code 1033 or with the message asking for an
                        // image captcha, the captcha becomes required and is saved in preferences.
                        // The row is then shown and a fresh image is fetched.
                        if (((DownloadException) e).getCode() == 1033 || "请输入图形验证码".equals(e.getMessage())) {
                            LoginActivity.this.showCaptcha = true;
                            SpUtils.putPref("show_captcha", LoginActivity.this.showCaptcha);
                            mBinding.bgCaptcha.setVisibility(View.VISIBLE);
                            LoginActivity.this.loadCaptcha();
                        }
                        String message = e.getMessage();
                        // Every DownloadException shows its own message, or a generic failure text
                        // when it has none; other exceptions get the default HttpCallback
                        // handling.
                        ToastHelper.show(ToastUtils.make(), message == null ? "登录失败" : message);
                    } else {
                        super.onFailure(e);
                    }
                }
            });
    }

    /**
     * Both modes require exactly 11 characters in etPhone, even in password mode, where the hint
     * asks for an account. For example, a 10-character account with a password stays disabled.
     */
    private void updateSubmitButton() {
        String phone = String.valueOf(mBinding.etPhone.getText());
        String password = String.valueOf(mBinding.etPass.getText());
        String code = String.valueOf(mBinding.etCode.getText());

        if (this.loginMethod == 1) {
            mBinding.btnLogin.setEnabled(phone.length() == 11 && !code.isEmpty());
        } else {
            mBinding.btnLogin.setEnabled(phone.length() == 11 && !password.isEmpty());
        }
    }

    private void loadCaptcha() {
        // Has no failure override, so a failed fetch gets the default HttpCallback handling and
        // captcha keeps its previous value, null if none has loaded.
        HttpManager.getInstance().create(Api.class)
            .getLoginCaptcha("")
            .compose(HttpManager.applySchedulers())
            .compose(HttpManager.handleResult())
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribe(new HttpCallback<Captcha>() {
                @Override
                protected void onSuccess(Captcha result) {
                    // The captcha is stored before the image loads, so submitLogin can use its
                    // request_id even while Glide is still fetching the URL.
                    LoginActivity.this.captcha = result;
                    Glide.with(LoginActivity.this)
                        .load(result.getUrl())
                        .into(mBinding.ivCaptcha);
                }
            });
    }

    private void onLoginSuccess(LoginInfo data) {
        // Hides the loading indicator, then BUtils.login takes over with the returned LoginInfo.
        dismissLoading();
        BUtils.login(this, data);
    }

    @Override
    protected boolean isImmersiveEnabled() {
        // Immersive mode stays on even though configure turns full screen off.
        return true;
    }
}
