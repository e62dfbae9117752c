/*
 * Binds the unionId passed in the launch intent to a phone number verified by SMS code, then logs
 * in with the access token the bind call returns. On creation it clears the stored token from
 * three places and prefills the last saved phone. Tapping get-code validates the number, disables
 * the button, sends the request through an Rx chain and then starts a 60-second countdown that
 * re-enables it. Tapping login clears the token again, calls bindUnion on a coroutine, and on
 * success calls loginCommon and passes the resulting LoginInfo to BUtils.login.
 */
package com.rensatro.tklive.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.ApiClient
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.ActivityBindPhoneBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.HttpHeaders
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.BindResp
import com.rensatro.tklive.model.LoginInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.telmetia.jcx.R
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class BindPhoneActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null when the intent has no "unionId" extra; login then sends an empty string in its place.
     */
    private var unionId: String? = null
    private lateinit var mBinding: ActivityBindPhoneBinding

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.isFullScreen = false
    }

    /**
     * Returns mBinding.root, so it only works after initBinding has assigned mBinding.
     */
    override fun getContentView(): View {
        return mBinding.root
    }

    override fun initBinding() {
        mBinding = ActivityBindPhoneBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init reads mBinding, which only initBinding() assigns. Touching it earlier throws
        // UninitializedPropertyAccessException.
        init()

        unionId = intent.getStringExtra("unionId")
        mBinding.getCodeText.setOnClickListener(this)
        mBinding.loginButton.setOnClickListener(this)

        // The underline under the phone field shows the primary color while the field has focus
        // and a grey color otherwise; codeInput below does the same for its own line.
        mBinding.phoneInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.phoneLine.setBackgroundResource(R.color.primary)
            } else {
                mBinding.phoneLine.setBackgroundColor(Color.parseColor("#FFE5E5E5"))
            }
        }

        mBinding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // This only recolors the get-code label when the text is exactly 11 characters. It
            // does not enable or disable anything, and sendCode repeats the full validation.
            override fun afterTextChanged(editable: Editable?) {
                val input = mBinding.phoneInput.text.toString()
                if (input.length == 11) {
                    mBinding.getCodeText.setTextColor(Color.parseColor("#FF007E3E"))
                } else {
                    mBinding.getCodeText.setTextColor(Color.parseColor("#FF999999"))
                }
            }
        })

        mBinding.codeInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.codeLine.setBackgroundResource(R.color.primary)
            } else {
                mBinding.codeLine.setBackgroundColor(Color.parseColor("#FFE5E5E5"))
            }
        }
        mBinding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun init() {
        // The token is cleared in the preference store, in HttpHeaders and in ApiClient, so none
        // of the three keeps a token from an earlier session.
        SpUtils.putPref("token", "")
        HttpHeaders.accessToken = ""
        ApiClient.setAccessToken("")

        val phone = SpUtils.getPref("phone", "")
        if (phone.isNotEmpty()) {
            // Prefills the saved phone and moves the cursor to its end; an empty saved value
            // leaves the field untouched.
            mBinding.phoneInput.setText(phone)
            mBinding.phoneInput.setSelection(phone.length)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled platform picker means no platform was chosen.
        if (requestCode == BUtils.REQUEST_SWITCH_PLATFORM && resultCode == Activity.RESULT_CANCELED) {
            ToastHelper.show(ToastUtils.make(), "选择平台后才能进入！")
        }
    }

    // 绑定账号、登录
    private fun login() {
        val account = mBinding.phoneInput.text.toString()
        val code = mBinding.codeInput.text.toString()
        // Login only rejects empty fields. The 11-digit, starts-with-1 check exists only in
        // sendCode.
        if (account.isEmpty()) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的验证码")
            return
        }

        // lifecycleScope cancels this coroutine when the activity is destroyed. The bind call runs
        // on the IO dispatcher, and the branches below run back on the main thread.
        lifecycleScope.launch {
            val bindResp = withContext(Dispatchers.IO) {
                try {
                    return@withContext ApiServiceProvider.getService().bindUnion(unionId ?: "", account, code, "1")
                } catch (e: Exception) {
                    // Any exception from the bind call becomes null, which leads to the generic
                    // bind-failed toast.
                    return@withContext null
                }
            }
            if (bindResp != null) {
                if (bindResp.ok) {
                    BUtils.showToast("绑定成功")
                    // A successful bind logs in with an empty platform_id and the access_token
                    // from the bind response.
                    loginWith(account, "", bindResp.access_token)
                } else {
                    BUtils.showToast(bindResp.error)
                }
            } else {
                BUtils.showToast("绑定失败")
            }
        }
    }

    /**
     * For example, account "A" with token "T" produces {account=A, platform_id=, access_token=T}.
     * With an empty token the access_token key is left out entirely.
     */
    private fun loginWith(account: String, platformId: String, accessToken: String) {
        val map = mutableMapOf<String, String>(
                "account" to account,
                "platform_id" to platformId
        )
        if (accessToken.isNotEmpty()) {
            map["access_token"] = accessToken
        }
        // Uses the shared HttpManager Retrofit service with applySchedulers. Errors show the
        // exception message, or the fallback text when the message is null.
        HttpManager.getInstance().create(Api::class.java)
                .loginCommon(map)
                .compose(HttpManager.applySchedulers())
                .subscribe(object : HttpCallback<LoginInfo>() {
                    override fun onError(e: Exception) {
                        BUtils.showToast(e.message ?: "登录失败")
                    }

                    override fun onSuccess(loginInfo: LoginInfo) {
                        BUtils.login(this@BindPhoneActivity, loginInfo)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }
                })
    }

    // 获取验证码
    private fun sendCode() {
        val input = mBinding.phoneInput.text.toString()
        if (input.isEmpty()) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号")
            return
        }
        // For example, "23456789012" is rejected because it does not start with 1, and
        // "1234567890" is rejected for having 10 digits. Any 11-character string starting with 1
        // passes.
        if (input.length != 11 || !input.startsWith("1")) {
            ToastHelper.show(ToastUtils.make(), "请输入正确的手机号")
            return
        }

        // Disabled before sending so repeated taps can't request duplicate codes. Besides the onError(e)
        // handler, only resetCodeButton re-enables it.
        mBinding.getCodeText.isEnabled = false
        // The single phone number runs through the chain: it is observed on the main thread, bound
        // to the activity lifecycle, then flatMapped into the code request. The HttpCallback below
        // receives the result.
        Observable.just(input)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(rxLifecycle.bindToLifecycle())
            .flatMap { phoneNum: String ->
                requestCode(phoneNum)
            }
            .subscribe(object : HttpCallback<BaseResult>() {
                // On success, focus moves to the code field and the countdown begins; the button
                // stays disabled until the countdown completes.
                override fun onSuccess(result: BaseResult) {
                    ToastHelper.show(ToastUtils.make(), "验证码已发送到你的手机")
                    mBinding.codeInput.requestFocus()
                    startCountdown()
                }

                override fun onError(e: Exception) {
                    super.onError(e)
                    mBinding.getCodeText.isEnabled = true
                }
            })
    }

    /**
     * Runs the response through handleResult first and then applySchedulers, and returns the
     * Observable for sendCode's flatMap.
     */
    private fun requestCode(phoneNum: String) = HttpManager.getInstance()
        .create(Api::class.java)
        .sendVerificationCode(phoneNum)
        .compose(HttpManager.handleResult())
        .compose(HttpManager.applySchedulers())

    private fun startCountdown() {
        // Emits 0 to 60 (61 values), the first immediately and then one per second. Each value is
        // mapped to 60 minus the value, so the label runs from 60S down to 0S, and completion
        // resets the button. If the lifecycle disposes the chain first, doOnComplete never runs.
        Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
            .map { formatSeconds(it) }
            .compose(rxLifecycle.bindToLifecycle())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { seconds ->
                showCountdown(seconds)
            }
            .doOnComplete {
                resetCodeButton()
            }
            .subscribe()
    }

    /**
     * For example, it=0 gives "60" and it=60 gives "0".
     */
    private fun formatSeconds(it: Long) = (60 - it).toString()

    private fun showCountdown(seconds: String) {
        mBinding.getCodeText.setText("${seconds}S")
        mBinding.getCodeText.setTextColor(Color.parseColor("#FF999999"))
    }

    private fun resetCodeButton() {
        mBinding.getCodeText.setText("获取验证码")
        mBinding.getCodeText.setTextColor(Color.parseColor("#FF007E3E"))
        mBinding.getCodeText.isEnabled = true
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against the bound views. Any other view falls through and does
        // nothing.
        when (v) {
            mBinding.getCodeText -> sendCode()
            mBinding.loginButton -> {
                // The token is cleared again before every login attempt, not only in onCreate.
                SpUtils.putPref("token", "")
                HttpHeaders.accessToken = ""
                ApiClient.setAccessToken("")
                login()
            }
        }
    }
}
