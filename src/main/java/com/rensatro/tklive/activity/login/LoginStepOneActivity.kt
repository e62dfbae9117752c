/*
 * Login entry screen that holds everything back until the user has agreed to the protocol, then
 * either resumes a saved session or shows the login options. onCreate registers for the WeChat
 * login-result event, wires the clicks, and either runs checkSavedLogin right away or opens the
 * protocol dialog, whose agree buttons lead to the same check. A saved session goes through
 * requestOpenScreen, which fetches and caches the splash settings and then calls requestLogin;
 * without one, showLoginViews reveals the buttons. The WeChat path sends an auth request, gets the
 * code back through onEvent, and passes it to requestWxLogin, which either goes to phone binding
 * or calls requestLogin with a token.
 */
package com.rensatro.tklive.activity.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.BaseActivity
import com.rensatro.tklive.activity.BindPhoneActivity
import com.rensatro.tklive.activity.LoginActivity
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.activity.web.FackShopActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.ActivityLoginSetpOneBinding
import com.rensatro.tklive.dialog.UserProtocolDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.model.LoginInfo
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.showToast
import com.rensatro.tklive.view.SplashView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import com.rensatro.tklive.http.HttpCallback
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录页
 */
class LoginStepOneActivity : BaseActivity(), EventResultListener {
    /**
     * Skips the first onResume, because onCreate has already decided whether to show the protocol
     * dialog; only later resumes show it again.
     */
    private var resumed = false
    /**
     * getContentView reads this, so initBinding must have run before the content view is
     * requested.
     */
    private lateinit var binding: ActivityLoginSetpOneBinding

    override fun shouldInflateLayout(): Boolean {
        return false
    }

    override fun initBinding() {
        binding = ActivityLoginSetpOneBinding.inflate(layoutInflater)
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.isFullScreen = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listens for EVENT_LOGIN_RESULT with a listener bound to this activity's lifecycle;
        // onDestroy also unregisters it.
        EventBus.register(EventCodes.EVENT_LOGIN_RESULT).apply {
            bindLifecycle(this@LoginStepOneActivity)
            setListener(this@LoginStepOneActivity)
        }
        binding.loginBtn.setOnClickListener(this::onLoginClick)
        binding.loginWxBtn.setOnClickListener(this::onWxLoginClick)
        binding.tvFw.setOnClickListener(this::onAgreementClick)
        binding.tvYs.setOnClickListener(this::onPrivacyClick)
        // With the flag already stored, the box starts ticked and the session check runs at once;
        // otherwise checkSavedLogin waits until one of the agree buttons is pressed.
        if (SpUtils.getPref("is_agree_protocol", false)) {
            binding.ckBtn.isChecked = true
            checkSavedLogin()
        } else {
            showUserProtocol()
        }
    }

    override fun onEvent(eventData: EventData) {
        if (eventData.isEvent(EventCodes.EVENT_LOGIN_RESULT)) {
            val authCode = eventData.getValue(String::class.java)
            requestWxLogin(authCode as String)
        }
    }

    /**
     * Finishing here means Back from LoginActivity does not return to this screen.
     */
    private fun onLoginClick(view: View) {
        if (binding.ckBtn.isChecked) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            ToastUtils.make().showToast("同意协议才可登录")
        }
    }

    private fun onWxLoginClick(view: View) {
        // onEvent passes the EVENT_LOGIN_RESULT value on to requestWxLogin as the code.
        if (binding.ckBtn.isChecked) {
            // This only sends the request to WeChat; nothing here waits for the reply.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "yswy"
            val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            api.sendReq(req)
        } else {
            BUtils.showToast("同意协议才可登录")
        }
    }

    private fun onAgreementClick(view: View) {
        // Opens the static agreement page; the four trailing arguments are left empty.
        CommonWebActivity.start(
            this,
            "https://web.example/agree.html", "", "", "", ""
        )
    }

    private fun onPrivacyClick(view: View) {
        // Same call as onAgreementClick, but for the privacy page.
        CommonWebActivity.start(
            this, "https://web.example/privacy.html",
            "", "", "", ""
        )
    }

    override fun onResume() {
        super.onResume()
        // Example: the user picks "浏览基础功能", opens the shop page and comes back without agreeing;
        // this branch finds the flag still false and shows the dialog again.
        if (!resumed) {
            resumed = true
        } else {
            if (!SpUtils.getPref("is_agree_protocol", false)) {
                showUserProtocol()
            }
        }
    }

    private fun showUserProtocol() {
        val dialog = UserProtocolDialog()
        dialog.setButtonClickListener(this::onProtocolDialogClick)
        dialog.show(supportFragmentManager, UserProtocolDialog::class.java.name)
    }

    private fun onProtocolDialogClick(di: DialogInterface, i: Int) {
        // Any button value other than positive or negative is ignored.
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> {
                SpUtils.putPref("is_agree_protocol", true)
                checkSavedLogin()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                showPrivacyNotice()
            }
        }
    }

    private fun showPrivacyNotice() {
        val d = ConfirmDialog(this)
        // Touching outside cannot close it, so the user has to choose one of the two buttons.
        d.setCanceledOnTouchOutside(false)
        d.message("温馨提示\n我们非常重视对您个人信息的保护，值得您的信赖。如不同意该政策，很遗憾我们无法为你提供完整服务。")
        d.setPositiveButton("同意并继续", this::onAgreeClick)
            .setNegativeButton("浏览基础功能", this::onBrowseClick)
            .show()
    }

    private fun onAgreeClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        SpUtils.putPref("is_agree_protocol", true)
        checkSavedLogin()
    }

    /**
     * Stores no agreement, so onResume asks again when the user returns from the shop page.
     */
    private fun onBrowseClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        FackShopActivity.launcher.start(this, "https://web.example/diyShop/index.html?wid=85")
    }

    private fun checkSavedLogin() {
        // SDK init runs only here, and each of the three calls to this method comes after the
        // agreement flag is true.
        BUtils.initSdks(Utils.getApp())
        val phone = SpUtils.getPref("phone", "") as String
        val accessToken = SpUtils.getPref("token", "") as String
        val platformId = SpUtils.getPref("platform_id", "") as String
        // All three stored values must be non-empty. A phone and platform id with an empty token
        // still leads to the login views, and the token is only checked here, never passed on.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(
                platformId
            )
        ) {
            requestOpenScreen(phone, platformId)
        } else {
            showLoginViews()
        }
    }

    private fun showLoginViews() {
        binding.loginBtn.visibility = View.VISIBLE
        binding.ckBg.visibility = View.VISIBLE
        binding.loadingBg.visibility = View.INVISIBLE
    }

    /**
     * Starts on IO; a failed or thrown open-screen request is skipped and the login still runs.
     */
    fun requestOpenScreen(account: String, platformId: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val result = ApiServiceProvider.getService().getOpenScreen("")
                if (result.getOk()) {
                    // UI work and preference writes are moved back to Main.
                    lifecycleScope.launch(Dispatchers.Main) {
                        // 加载视图
                        SplashView.showSplash(
                            this@LoginStepOneActivity,
                            result.getIcon(),
                            result.getUrl(),
                        )
                        // The image is downloaded only when the icon URL differs from the stored
                        // one.
                        if (SpUtils.getPref("open_screen_url", "") as String != result.getIcon()) {
                            // 下载图标
                            Log.d("tttt", "save icon")
                            lifecycleScope.launch(Dispatchers.IO) {
                                val result1 = SplashView.cacheImage(result.getIcon())
                                // The URL is stored only after a successful cache, so a failed
                                // download is tried again on the next launch.
                                if (result1) {
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        // 保存最新的图标地址
                                        SpUtils.putPref("open_screen_url", result.getIcon())
                                    }
                                }
                            }
                        }
                        // Stores the display time, show flag and module from each successful
                        // response, even when the icon has not changed.
                        SpUtils.putPref("open_screen", result.getTime())
                        SpUtils.putPref("open_show_screen", result.getShow())
                        SpUtils.putPref("open_screen_module", result.getModule())
                    }
                }
            } catch (ignore: Exception) {
            }
            // Runs whether or not the open-screen request worked, passing an empty OAuth value so
            // no access_token is sent.
            lifecycleScope.launch(Dispatchers.Main) {
                requestLogin(account, platformId, "")
            }
        }
    }

    private fun requestLogin(phone: String, platformId: String, oAuth: String) {
        // The saved-session path sends account and platform_id with no token; the WeChat path
        // sends the phone, an empty platform_id and access_token.
        val params = mutableMapOf<String, String>()
        params["account"] = phone
        params["platform_id"] = platformId
        if (oAuth.isNotEmpty())
            params["access_token"] = oAuth
        HttpManager.getInstance().create(Api::class.java).loginCommon(params).compose(
            HttpManager.applySchedulers()
        ).subscribe(object : HttpCallback<LoginInfo>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
            }

            override fun onSuccess(loginInfo: LoginInfo) {
                // Non-anchor accounts get the login views shown again; BUtils.login is called for
                // both kinds of account.
                if (!loginInfo.is_anchor) {
                    showLoginViews()
                }
                BUtils.login(this@LoginStepOneActivity, loginInfo)
            }

            override fun onFailure(e: Exception) {
                // Shows the buttons again so the user can pick another way to log in.
                showLoginViews()
            }
        })
    }

    private fun requestWxLogin(code: String) {
        lifecycleScope.launch {
            // An exception in the call becomes null, which below shows "登录失败".
            val result = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().wechatLogin(code)
                } catch (ignore: Exception) {
                    null
                }
            }
            if (result != null) {
                if (result.getOk()) {
                    // A WeChat account with no phone is sent to BindPhoneActivity with its
                    // unionId; otherwise the returned phone and token go to requestLogin.
                    if (result.need_bind) {
                        val b = Bundle()
                        b.putString("unionId", result.union_id)
                        ActivityUtils.startActivity(b, this@LoginStepOneActivity, BindPhoneActivity::class.java)
                    } else {
                        requestLogin(result.phone, "", result.access_token)
                    }
                } else {
                    // A response that is not ok shows the server's error text.
                    BUtils.showToast(result.getError())
                }
            } else {
                BUtils.showToast("登录失败")
            }
        }
    }

    override fun onDestroy() {
        // Unregisters this listener before the superclass tears the activity down.
        EventBus.getDefault().unregister(EventCodes.EVENT_LOGIN_RESULT, this as EventResultListener)
        super.onDestroy()
    }
}
