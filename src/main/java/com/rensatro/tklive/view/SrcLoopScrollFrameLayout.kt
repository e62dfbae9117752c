/*
 * Scrolls a bitmap endlessly behind the frame's children. It scales the bitmap to fill the cross
 * axis, then draws it once at scrollOffset plus repeatCount following copies along the scroll
 * axis. The bitmap comes from the src attribute on the first nonzero size, or from setBitmap.
 * While running, onDraw posts scrollStep, scrollStep lowers the offset and invalidates, and the
 * next onDraw posts again, which keeps the loop going. Orientations 0 and 1 scroll vertically and
 * 2 and 3 horizontally, with 1 and 3 placing copies from the bottom or right edge.
 */
package com.rensatro.tklive.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.telmetia.jcx.R

/**
 * A FrameLayout that draws its source image in a continuous scrolling loop.
 */
class SrcLoopScrollFrameLayout : FrameLayout {
    private var orientation = 0
    /**
     * When nonzero, this color is painted over the bitmap on every frame, so a translucent value
     * tints the image.
     */
    @ColorInt
    private var bgColor = 0
    private var srcDrawable: Drawable? = null
    private var paint: Paint? = null
    private var matrix: Matrix? = null
    /**
     * Zero or negative once scrolling starts; scrollStep resets it to 0 after one full image
     * length has passed.
     */
    private var scrollOffset = 0f
    private var scaledBitmap: Bitmap? = null
    /**
     * Pixels moved per step: 0.5 times the speed attribute, so the default level 3 gives 1.5 px.
     */
    private var scrollSpeed = 0.5f
    /**
     * Copies drawn after the first: view length divided by image length, plus 1. Example: a 1000
     * px tall view with a 300 px image gives 3 + 1 = 4.
     */
    private var repeatCount = 0
    private var running = false
    private val scrollRunnable = Runnable { scrollStep() }

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.SrcLoopScrollFrameLayout, defStyleAttr, 0
        )
        // Each attribute is read at its generated R.styleable.SrcLoopScrollFrameLayout_* index.
        val scrollSpeedLevel = typedArray.getInteger(R.styleable.SrcLoopScrollFrameLayout_speed, 3)
        orientation = typedArray.getInteger(R.styleable.SrcLoopScrollFrameLayout_orientation, 0)
        scrollSpeed *= scrollSpeedLevel.toFloat()
        srcDrawable = typedArray.getDrawable(R.styleable.SrcLoopScrollFrameLayout_src)
        // When this is true, startScroll returns early and nothing posts the first step. Scrolling
        // then starts from onDraw, on the first draw after a bitmap exists.
        running = typedArray.getBoolean(R.styleable.SrcLoopScrollFrameLayout_running, true)
        bgColor = typedArray.getColor(R.styleable.SrcLoopScrollFrameLayout_bgColor, Color.TRANSPARENT)
        typedArray.recycle()
        // ViewGroups skip onDraw by default, so without this line nothing would be painted.
        setWillNotDraw(false)
        paint = Paint()
        matrix = Matrix()
    }

    private fun scrollStep() {
        val d: Int = if (isVertical) {
            scaledBitmap!!.height
        } else {
            scaledBitmap!!.width
        }
        // Copy i sits at (i+1)*d + offset, so at offset -d the first copy stands where the
        // original began. Resetting there is seamless. Example: with d=300 and speed 1.5, the
        // offset runs 0, -1.5, …, -300, then 0 and -1.5 again.
        if (d + scrollOffset <= 0) {
            scrollOffset = 0f
        }
        scrollOffset -= scrollSpeed
        invalidate()
    }


    private fun scaleBitmap(srcBitmap: Bitmap): Bitmap {
        val currWidth = srcBitmap.width
        val currHeight = srcBitmap.height
        val scaledWidth: Int
        val scaledHeight: Int
        // Aspect ratio is kept: vertical scrolling fits the view's width and horizontal fits its
        // height, with integer truncation. Example: a 500x800 source in a 1000 px wide view
        // becomes 1000x1600. A zero measured size gives a zero dimension, which createScaledBitmap
        // rejects.
        if (isVertical) {
            scaledWidth = measuredWidth
            scaledHeight = currHeight * scaledWidth / currWidth
        } else {
            scaledHeight = measuredHeight
            scaledWidth = currWidth * scaledHeight / currHeight
        }

        return Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, true)
    }


    private val isVertical: Boolean
        get() = orientation == 0 || orientation == 1


    /**
     * Scrolling pauses during the swap and resumes only if it was running. The RGB_565 copy drops
     * alpha. scrollOffset is kept, not reset.
     */
    fun setBitmap(srcBitmap: Bitmap, cloneInRGB565ForPerf: Boolean = true) {
        val wasRunning = running
        if (wasRunning) {
            stopScroll()
        }
        val processedBitmap = if (cloneInRGB565ForPerf && (srcBitmap.config != Bitmap.Config.RGB_565
            )
        ) srcBitmap.copy(
            Bitmap.Config.RGB_565, true
        ) else srcBitmap
        scaledBitmap = scaleBitmap(processedBitmap)
        repeatCount = (if (isVertical) {
            measuredHeight / scaledBitmap!!.height
        } else {
            measuredWidth / scaledBitmap!!.width
        }) + 1

        // the bitmaps are only checked here, not recycled
        if (!srcBitmap.isRecycled) {
            srcBitmap.isRecycled
            System.gc()
        }
        if (!processedBitmap.isRecycled) {
            processedBitmap.isRecycled
            System.gc()
        }
        if (wasRunning) {
            startScroll()
        }
    }

    /**
     * should call `startScroll()` after setBitmap to start animation!
     */
    fun startScroll() {
        // No-op without a bitmap or while already running; the first step comes 5 ms later.
        if (scaledBitmap == null || running) return
        running = true
        handler.postDelayed(scrollRunnable, 5)
    }

    /**
     * stop the animation.
     */
    fun stopScroll() {
        if (!running) {
            return
        }
        // Clearing running stops onDraw from reposting, so removing the pending callback ends the
        // loop.
        running = false
        handler.removeCallbacks(scrollRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (scaledBitmap == null) {
            return
        }
        val d: Int = if (isVertical) scaledBitmap!!.height else scaledBitmap!!.width

        // The first copy is skipped only when it sits exactly one length off the edge.
        if (d + scrollOffset != 0f) {
            matrix!!.reset()
            when (orientation) {
                0 -> matrix!!.postTranslate(0f, scrollOffset)
                // Mirrored placement moves the image toward the bottom as the offset falls.
                // Example: H=1000, d=300, offset -100 puts it at y=800, and copy 0 at
                // 1000-600+100=500 touches it.
                1 -> matrix!!.postTranslate(
                    0f, measuredHeight - d - scrollOffset
                )
                2 -> matrix!!.postTranslate(scrollOffset, 0f)
                3 -> matrix!!.postTranslate(
                    measuredWidth - d - scrollOffset, 0f
                )
            }
            canvas.drawBitmap(scaledBitmap!!, matrix!!, paint)
        }

        // The copies are drawn only while the first image leaves part of the view uncovered.
        if (d + scrollOffset < if (isVertical) measuredHeight else measuredWidth) {
            for (i in 0 until repeatCount) {
                matrix!!.reset()
                when (orientation) {
                    0 -> matrix!!.postTranslate(
                        0f, (i + 1) * d + scrollOffset
                    )
                    1 -> matrix!!.postTranslate(
                        0f,
                        measuredHeight - (i + 1 + 1) * d - scrollOffset
                    )
                    2 -> matrix!!.postTranslate(
                        (i + 1) * d + scrollOffset, 0f
                    )
                    3 -> matrix!!.postTranslate(
                        measuredWidth - (i + 1 + 1) * d - scrollOffset, 0f
                    )
                }
                canvas.drawBitmap(scaledBitmap!!, matrix!!, paint)
            }
        }
        if (bgColor != 0) {
            canvas.drawColor(bgColor)
        }
        if (running) {
            handler.postDelayed(scrollRunnable, 5)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The src bitmap is loaded only once, on the first nonzero size of a visible view. Later
        // resizes keep the existing scaled bitmap.
        if (srcDrawable == null || srcDrawable !is BitmapDrawable) {
            return
        }
        if (visibility == GONE) {
            return
        }

        if (h == 0 || w == 0 || scaledBitmap != null) {
            return
        }

        val srcBitmap = (srcDrawable as BitmapDrawable).bitmap
        val rgb565Bitmap = srcBitmap.copy(Bitmap.Config.RGB_565, true)
        scaledBitmap = scaleBitmap(rgb565Bitmap)
        when (orientation) {
            0, 1 -> repeatCount = measuredHeight / scaledBitmap!!.height + 1
            2, 3 -> repeatCount = measuredWidth / scaledBitmap!!.width + 1
        }
        // the bitmap is only checked here, not recycled
        if (!rgb565Bitmap.isRecycled) {
            rgb565Bitmap.isRecycled
            System.gc()
        }
    }

    /**
     * You can use this method to set a new scroll orientation.
     *
     * @param weNeedThisOne the new orientation: 0 or 1 scroll vertically,
     * 2 or 3 scroll horizontally.
     */
    fun setScrollOrientation(weNeedThisOne: Int) {
        // If the view has never been sized, only the orientation is stored, and it takes effect
        // when onSizeChanged loads src. Otherwise the original src bitmap is rescaled for the new
        // axis.
        scrollOffset = 0f
        orientation = weNeedThisOne
        // Must apply only when it has already drawn once and scaledBitmap isn't null.
        if (scaledBitmap != null) {
            if (srcDrawable != null && srcDrawable is BitmapDrawable) {
                val originBitmap = (srcDrawable as BitmapDrawable).bitmap
                if (!originBitmap.isRecycled) {
                    setBitmap(originBitmap)
                    return
                }
            }
            // Fallback: the current scaled bitmap is itself rescaled along the new axis.
            setBitmap(scaledBitmap!!)
        }
    }

}
