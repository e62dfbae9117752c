package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text drawn with a medium-bold stroke, between normal and bold (shop names, headers). */
class BoldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        paint.style = android.graphics.Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 0.8f
    }
}
