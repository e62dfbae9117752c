/*
 * Lets a signed-in user cancel their account. One button asks the server for a verification code,
 * and the other sends the typed code and, on success, wipes stored login data and returns to
 * LoginActivity. Both network calls run on the IO dispatcher inside lifecycleScope, and any
 * exception becomes a null response, so a thrown error is handled the same as a response whose ok
 * is not true. A successful code request also drives a 60-second countdown on its button.
 */
package com.rensatro.tklive.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.databinding.ActivityCancelAccountBinding
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.blankj.utilcode.util.ToastUtils
import com.tclibrary.xlib.base.activity.ActivityConfig
import app.download.HttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CancelAccountActivity : BaseActivity() {

    /**
     * Set only in initBinding and read by getContentView and onCreate, so initBinding has to run
     * first or the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCancelAccountBinding

    override fun initBinding() {
        binding = ActivityCancelAccountBinding.inflate(layoutInflater)
    }

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.showBack = true
        config.title = "注销账号"
    }

    override fun getContentView(): View = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.getCodeText.setOnClickListener { onSendCodeClick(it) }
        binding.cancelButton.setOnClickListener { onConfirmClick(it) }
    }

    private fun onSendCodeClick(v: View?) = requestCode()

    /**
     * TextUtils.isEmpty only rejects zero-length text, so input made only of spaces still reaches
     * the server.
     */
    private fun onConfirmClick(v: View?) {
        val code = binding.codeInput.text.toString()
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(ToastUtils.make(), "请输入验证码")
            return
        }
        requestCancel(code)
    }

    private fun requestCancel(code: String) {
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().bindCa(code)
                } catch (e: Exception) {
                    null
                }
            }
            // A null resp from a caught exception, and an ok that is false or null, both end in
            // the failure toast.
            if (resp?.ok == true) {
                // Blanks every stored session key, so no value of the old phone, token or operator
                // remains in preferences.
                SpUtils.putPref("phone", "")
                SpUtils.putPref("token", "")
                SpUtils.putPref("platform_id", "")
                SpUtils.putPref("YYSID", "")
                SpUtils.putPref("YYSName", "")
                DrawableUtils.clearLoginState(this@CancelAccountActivity)
                // Resets the shared HTTP client's base URL before the login screen opens.
                HttpManager.getInstance().setBaseUrl("https://backend.example/platform/api/")
                val intent = Intent(this@CancelAccountActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent)
                // Closes all activities except LoginActivity, so back navigation cannot return to
                // screens of the cancelled account.
                com.blankj.utilcode.util.ActivityUtils.finishOtherActivities(LoginActivity::class.java)
            } else {
                ToastUtils.showShort("注销失败")
            }
        }
    }

    private fun requestCode() {
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().getCaCode("")
                } catch (e: Exception) {
                    null
                }
            }
            // On failure the button stays enabled and its label is unchanged, so the user can
            // simply tap again.
            if (resp?.ok == true) {
                // Disabling first blocks repeat taps from starting a second overlapping countdown.
                binding.getCodeText.isEnabled = false
                // 60-second countdown before a new code can be requested
                var i = 60
                // Runs on the main thread but suspends at delay, so the UI stays responsive, and
                // lifecycleScope cancels the loop if the activity is destroyed. Example: the label
                // shows 60, then 59, down to 1, about a second apart, and then resets after
                // roughly 60 seconds.
                while (i > 0) {
                    binding.getCodeText.text = "重新获取($i)"
                    delay(1000)
                    i--
                }
                binding.getCodeText.text = "发送验证码"
                binding.getCodeText.isEnabled = true
            }
        }
    }
}
