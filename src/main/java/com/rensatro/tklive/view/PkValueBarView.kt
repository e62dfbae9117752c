/*
 * Draws a two-colour score bar with the two scores printed on it, and keeps an icon child centred
 * on the border between the colours. setPopularity stores both values, moves the icon and asks for
 * a redraw. onDraw and the icon placement share one split position from leftShare, so the border
 * and the icon always agree. The icon can only be placed once the view has a width, so onLayout
 * places it again after each layout.
 */
package com.rensatro.tklive.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * PK score bar: this side's score on the left, the opponent's on the right, each part as wide as
 * its share of the total (half and half while both are 0), with an icon on the border.
 */
class PkValueBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    /**
     * Bar colours default to red and blue until setLeftBarColor or setRightBarColor replaces them.
     */
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }
    /**
     * One paint serves both numbers; onDraw sets its alignment before each of them.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 11 * density
    }
    private val iconView = ImageView(context)
    /**
     * Reused for both bars on every draw instead of allocating a new rectangle each frame.
     */
    private val rect = RectF()

    var leftValue = 0
        private set
    var rightValue = 0
        private set

    init {
        // A ViewGroup skips onDraw by default, so without this the bars and numbers would never be
        // drawn.
        setWillNotDraw(false)
        val iconSize = (20 * density).toInt()
        // The icon's left edge stays at 0; only its translationX moves it across.
        addView(iconView, LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL))
    }

    fun setImageResource(resId: Int) = iconView.setImageResource(resId)

    fun setLeftBarColor(color: Int) {
        leftPaint.color = color
        invalidate()
    }

    fun setRightBarColor(color: Int) {
        rightPaint.color = color
        invalidate()
    }

    fun setPopularity(left: Int, right: Int) {
        leftValue = left
        rightValue = right
        updateIcon()
        invalidate()
    }

    /** Back to 0 : 0 for a new round. */
    fun reset() = setPopularity(0, 0)

    /** Scores cleared and icon hidden when the PK is over. */
    fun clear() {
        reset()
        iconView.setImageDrawable(null)
    }

    /** Share of the width for the left side. */
    private fun leftShare(): Float {
        // Summed as Long so that two large Int scores cannot overflow. For example, 30 and 10 give
        // 30 / 40 = 0.75, and a total of 0 or below gives 0.5.
        val total = leftValue.toLong() + rightValue
        return if (total <= 0) 0.5f else leftValue.toFloat() / total
    }

    private fun updateIcon() {
        // The width is 0 before the first layout; onLayout places the icon once the size is known.
        if (width > 0) {
            // Centres the icon on the split. With width 300 px, share 0.75 and a 40 px icon, this
            // gives 225 - 20 = 205.
            iconView.translationX = width * leftShare() - iconView.layoutParams.width / 2f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always exactly 20 dp, whatever the parent asks for; the width follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((20 * density).toInt(), MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateIcon()
    }

    override fun onDraw(canvas: Canvas) {
        val split = width * leftShare()
        // The bars fill only the middle 60 % of the height, from 20 % to 80 %.
        val barTop = height * 0.2f
        val barBottom = height * 0.8f
        rect.set(0f, barTop, split, barBottom)
        canvas.drawRect(rect, leftPaint)
        rect.set(split, barTop, width.toFloat(), barBottom)
        canvas.drawRect(rect, rightPaint)
        // The ascent is negative and the descent positive, so this baseline centres the digits
        // vertically.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        val pad = 6 * density
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(leftValue.toString(), pad, baseline, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(rightValue.toString(), width - pad, baseline, textPaint)
    }
}
