package com.rensatro.tklive.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text that shows at most [setMaxLines] lines with "...展开" at the end and opens to the full
 * text with "收起" (tap the suffix or call [toggle]). The width used for the line breaks comes from
 * [initWidth], so it works before layout (list rows).
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface ExpandListener {
        fun onOpen()
        fun onClose()
    }

    private var availableWidth = 0
    private var collapsedLines = 3
    private var fullHeightLimit = 0
    private var closeInNewLine = false
    private var originalText: CharSequence = ""
    private var openSuffixColor = Color.parseColor("#F0F0F0")
    private var closeSuffixColor = Color.parseColor("#F0F0F0")
    private var expandListener: ExpandListener? = null

    /** Whether the text is open. */
    var isExpanded = false
        private set

    /** Whether the open text is taller than [setShowFullHeight]. */
    var overFullHeight = false
        private set

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        // The parent constructor passes android:maxLines to setMaxLines before the fields above
        // are initialized, so the collapsed line count is read from the attributes again here.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), defStyleAttr, 0).run {
            collapsedLines = getInt(0, collapsedLines)
            recycle()
        }
    }

    fun initWidth(width: Int) {
        availableWidth = width
    }

    override fun setMaxLines(maxLines: Int) {
        collapsedLines = maxLines
        super.setMaxLines(Int.MAX_VALUE)
    }

    fun setShowFullHeight(height: Int) {
        fullHeightLimit = height
    }

    /** Opening and closing are not animated; only false is supported. */
    fun setHasAnimation(animate: Boolean) {
        require(!animate) { "ExpandableTextView does not animate" }
    }

    fun setCloseInNewLine(newLine: Boolean) {
        closeInNewLine = newLine
    }

    fun setOpenSuffixColor(color: Int) {
        openSuffixColor = color
    }

    fun setCloseSuffixColor(color: Int) {
        closeSuffixColor = color
    }

    fun setOpenAndCloseCallback(listener: ExpandListener?) {
        expandListener = listener
    }

    /** New text, shown closed. */
    fun setOriginalText(text: CharSequence?) {
        originalText = text ?: ""
        isExpanded = false
        render()
    }

    fun toggle() {
        if (!needsCollapse()) return
        isExpanded = !isExpanded
        render()
        if (isExpanded) expandListener?.onOpen() else expandListener?.onClose()
    }

    private fun layoutOf(text: CharSequence): StaticLayout? {
        val width = if (availableWidth > 0) availableWidth else width - paddingLeft - paddingRight
        if (width <= 0) return null
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
    }

    private fun needsCollapse(): Boolean = (layoutOf(originalText)?.lineCount ?: 0) > collapsedLines

    private fun suffix(label: String, color: Int): CharSequence {
        val s = SpannableStringBuilder(label)
        s.setSpan(ForegroundColorSpan(color), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = toggle()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    private fun render() {
        val full = layoutOf(originalText)
        if (full == null || full.lineCount <= collapsedLines) {
            overFullHeight = false
            text = originalText
            return
        }
        overFullHeight = fullHeightLimit > 0 && full.height > fullHeightLimit
        if (isExpanded) {
            val shown = SpannableStringBuilder(originalText)
            shown.append(if (closeInNewLine) "\n" else " ")
            shown.append(suffix("收起", closeSuffixColor))
            text = shown
            return
        }
        // Cuts the text so that "...展开" still fits on the last allowed line.
        val openSuffix = suffix("展开", openSuffixColor)
        var end = full.getLineEnd(collapsedLines - 1)
        while (end > 0) {
            val candidate = SpannableStringBuilder(originalText.subSequence(0, end)).trimEnd('\n').let {
                SpannableStringBuilder(it).append("...").append(openSuffix)
            }
            if ((layoutOf(candidate)?.lineCount ?: 0) <= collapsedLines) {
                text = candidate
                return
            }
            end--
        }
        text = openSuffix
    }
}
