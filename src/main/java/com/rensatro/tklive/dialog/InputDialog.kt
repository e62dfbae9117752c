/*
 * Builds a one-line input bar in code: an EditText taking the spare width and a send label, in a
 * window pinned to the bottom with no dim and the keyboard forced open. The keyboard's send action
 * and the label both go through send(), which calls the listener only when the trimmed text is not
 * blank. The listener gets no arguments and reads the text back through getContent; nothing here
 * clears the field after sending.
 */
package com.rensatro.tklive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.telmetia.jcx.R

/**
 * Chat input bar at the bottom of the live screen, opened with the keyboard. "发送" (or the
 * keyboard's send key) with some text calls the send listener; the screen reads [getContent].
 */
class InputDialog(context: Context) : Dialog(context, R.style.DialogStyle) {
    private val inputLayout: LinearLayout
    private val editText: EditText
    private var onSendClick: (() -> Unit)? = null

    init {
        val density = context.resources.displayMetrics.density
        inputLayout = LinearLayout(context)
        inputLayout.orientation = LinearLayout.HORIZONTAL
        inputLayout.gravity = Gravity.CENTER_VERTICAL
        inputLayout.setBackgroundColor(Color.WHITE)
        val padding = (8 * density).toInt()
        inputLayout.setPadding(padding, padding, padding, padding)
        editText = EditText(context)
        editText.hint = "说点什么..."
        editText.textSize = 14f
        // Together with the single line, this makes the keyboard show a send key instead of a
        // newline.
        editText.imeOptions = EditorInfo.IME_ACTION_SEND
        editText.setSingleLine()
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send()
                true
            } else {
                // Other editor actions return false so the default handling still runs.
                false
            }
        }
        // Zero width with weight 1 gives the field all the space the send label leaves.
        inputLayout.addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val sendButton = TextView(context)
        sendButton.text = "发送"
        sendButton.setTextColor(context.resources.getColor(R.color.primary, context.theme))
        // Doubled left padding separates the label from the field.
        sendButton.setPadding(padding * 2, padding, padding, padding)
        sendButton.setOnClickListener { send() }
        inputLayout.addView(sendButton)
        setContentView(inputLayout)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // No dimming, so the screen behind the bar stays at full brightness.
            it.setDimAmount(0f)
            // ALWAYS_VISIBLE opens the keyboard when the window gains focus; ADJUST_RESIZE shrinks
            // the window so the bar sits above the keyboard.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun send() {
        // "   " trims to empty and sends nothing; " hi " calls the listener, and getContent then
        // returns "hi".
        if (getContent().isNotBlank()) onSendClick?.invoke()
    }

    fun setOnSendClickListener(listener: (() -> Unit)?) {
        onSendClick = listener
    }

    /** The typed text, trimmed. */
    fun getContent(): String = editText.text.toString().trim()

    /** The input bar, whose height the chat list keeps clear of. */
    fun getInputLayout(): View = inputLayout

    override fun show() {
        super.show()
        // Focus is taken after show so typed input lands in the field straight away.
        editText.requestFocus()
    }
}
