package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line text that scrolls to the left when started: the text runs out on the left and comes
 * back in from the right, [setSpeed] dp per frame.
 */
class MarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var speedPx = 0.4f * resources.displayMetrics.density
    private var scrolling = false
    private var offset = 0f

    private val frame = object : Runnable {
        override fun run() {
            if (!scrolling) return
            val textWidth = paint.measureText(text?.toString() ?: "")
            offset += speedPx
            if (offset > textWidth) offset = -width.toFloat()
            scrollTo(offset.toInt(), 0)
            postOnAnimation(this)
        }
    }

    private val starter = Runnable {
        scrolling = true
        offset = scrollX.toFloat()
        postOnAnimation(frame)
    }

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    fun setSpeed(speed: Float) {
        speedPx = speed * resources.displayMetrics.density
    }

    /** Starts scrolling after [delayMillis]; a running scroll goes on. */
    fun startScroll(delayMillis: Long) {
        if (scrolling) return
        removeCallbacks(starter)
        postDelayed(starter, delayMillis)
    }

    /** Stops and shows the text from its start again. */
    fun stopScroll() {
        scrolling = false
        removeCallbacks(starter)
        removeCallbacks(frame)
        offset = 0f
        scrollTo(0, 0)
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }
}
