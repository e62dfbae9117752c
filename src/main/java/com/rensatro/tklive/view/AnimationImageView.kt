package com.rensatro.tklive.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/** Avatar that pulses while its owner is live ([setEnablePlay]); the picture goes into [getImageView]. */
class AnimationImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context)
    private var animator: ObjectAnimator? = null
    private var enablePlay = false

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getImageView(): ImageView = imageView

    fun setEnablePlay(enable: Boolean) {
        if (enablePlay == enable) return
        enablePlay = enable
        if (enable) start() else stop()
    }

    private fun start() {
        if (!isAttachedToWindow || animator != null) return
        animator = ObjectAnimator.ofPropertyValuesHolder(
            imageView,
            PropertyValuesHolder.ofFloat(SCALE_X, 1f, 0.85f, 1f),
            PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 0.85f, 1f)
        ).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun stop() {
        animator?.cancel()
        animator = null
        imageView.scaleX = 1f
        imageView.scaleY = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (enablePlay) start()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
