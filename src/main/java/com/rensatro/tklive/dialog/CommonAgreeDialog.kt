/*
 * Shows a fixed-size dialog with an HTML agreement fetched from the server, plus an OK button. The
 * caller must set content before the view is created, because loadProtocol passes it as the only
 * argument to getMaterialRules. A failed fetch replaces the loading view with a tap-to-retry
 * message, and a successful one renders the returned HTML. OK closes the dialog and then reports
 * BUTTON_POSITIVE to the listener, passing this fragment as the DialogInterface.
 */
package com.rensatro.tklive.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope

import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.DialogCommonAgreeBinding
import com.blankj.utilcode.util.ScreenUtils

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonAgreeDialog : AppCompatDialogFragment(), DialogInterface, View.OnClickListener {
    private var disposable: Disposable? = null
    /**
     * Argument for getMaterialRules, read again on every load or retry.
     */
    var content = ""
    private lateinit var binding: DialogCommonAgreeBinding

    private var buttonClickListener: DialogInterface.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogCommonAgreeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        if (disposable != null) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    override fun cancel() {
    }

    override fun onStart() {
        super.onStart()
        // Touching outside the dialog does not close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Size is 0.85 × ScreenUtils.getScreenWidth() by 0.7 × ScreenUtils.getScreenHeight(),
            // truncated to Int.
            setLayout((ScreenUtils.getScreenWidth() * 0.85).toInt(), (ScreenUtils.getScreenHeight() * 0.7).toInt())
        }
    }

    private fun loadProtocol() {
        // The coroutine belongs to the fragment's lifecycle scope and is cancelled with it.
        lifecycleScope.launch {
            // Any exception becomes null. The text then shows a failure message that retries on tap.
            val result = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.service.getMaterialRules(content)
                } catch (e: Exception) {
                    null
                }
            }
            if (result == null) {
                binding.llLoading.visibility = View.GONE
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContent.text = "加载失败，点击重试"
                binding.tvContent.setOnClickListener {
                    // Clearing the handler first means repeated taps can't start overlapping
                    // loads.
                    it.setOnClickListener(null)
                    binding.tvContent.visibility = View.GONE
                    binding.llLoading.visibility = View.VISIBLE
                    loadProtocol()
                }
                return@launch
            }
            result.let {
                // The response's content field is rendered as HTML.
                binding.tvContent.text = Html.fromHtml(it.content)
                binding.llLoading.visibility = View.GONE
                binding.tvContent.visibility = View.VISIBLE
            }
        }
    }

    fun setButtonClickListener(listener: DialogInterface.OnClickListener?) {
        this.buttonClickListener = listener
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = "授权协议"
        binding.btnOk.setOnClickListener(this)
        loadProtocol()
    }

    override fun onClick(v: View) {
        // The dialog is dismissed before the listener is notified, so the callback runs while it
        // is already closing.
        if (v === binding.btnOk) {
            dismiss()
            buttonClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }
}
