package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view with a fixed aspect ratio written like ConstraintLayout's: "H,3:4" takes the width
 * and sets the height (height = width * 4 / 3), "W,3:4" the other way round, "3:4" alone is "H".
 */
class RatioImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var ratio: String? = null
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val spec = ratio ?: return
        val byWidth = !spec.startsWith("W,", ignoreCase = true)
        val parts = spec.substringAfter(',').split(':')
        val w = parts.getOrNull(0)?.trim()?.toFloatOrNull() ?: return
        val h = parts.getOrNull(1)?.trim()?.toFloatOrNull() ?: return
        if (w <= 0 || h <= 0) return
        if (byWidth) {
            val width = measuredWidth
            setMeasuredDimension(width, Math.round(width * h / w))
        } else {
            val height = measuredHeight
            setMeasuredDimension(Math.round(height * w / h), height)
        }
    }
}
