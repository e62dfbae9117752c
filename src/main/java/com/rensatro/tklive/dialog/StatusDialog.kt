package com.rensatro.tklive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telmetia.jcx.R

/**
 * Small dark box with a status icon, a status line and a progress line (collect / download
 * progress and result). The screens close it themselves, usually two seconds after the result.
 */
class StatusDialog(context: Context) : Dialog(context, R.style.DialogStyle) {
    private val iconView = ImageView(context)
    private val textView = TextView(context)
    private val progressView = TextView(context)

    init {
        val density = context.resources.displayMetrics.density
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        val padding = (20 * density).toInt()
        box.setPadding(padding, padding, padding, padding)
        box.background = com.rensatro.tklive.utils.DrawableUtils.createRoundDrawable(
            Color.parseColor("#CC000000"), (8 * density).toInt()
        )
        val iconSize = (36 * density).toInt()
        box.addView(iconView, LinearLayout.LayoutParams(iconSize, iconSize).apply {
            bottomMargin = (10 * density).toInt()
        })
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        textView.gravity = Gravity.CENTER
        box.addView(textView)
        progressView.setTextColor(Color.WHITE)
        progressView.textSize = 12f
        progressView.gravity = Gravity.CENTER
        progressView.visibility = android.view.View.GONE
        box.addView(progressView)
        setContentView(box)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    /**
     * Shows [text] with a success or failure icon; [showIcon] false shows the text alone.
     */
    fun setStatus(success: Boolean, text: String, showIcon: Boolean = true) {
        iconView.setImageResource(if (success) R.mipmap.icon_check_whtie else R.mipmap.icon_auth_failed)
        iconView.visibility = if (showIcon) android.view.View.VISIBLE else android.view.View.GONE
        textView.text = text
    }

    /** [setStatus] and show. */
    fun showStatus(success: Boolean, text: String) {
        setStatus(success, text)
        show()
    }

    /** Progress line under the status, e.g. "正在下载1.5/5.0M"; empty hides it. */
    fun setMessage(text: String) {
        progressView.text = text
        progressView.visibility = if (text.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    /** Clears the progress line left by an earlier download before a new one starts. */
    fun resetProgress() {
        setMessage("")
    }
}
