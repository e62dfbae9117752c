package com.rensatro.tklive.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView

/**
 * Picture the anchor can drag around its parent and resize with two fingers (picture ads on the
 * live view). A plain tap still clicks. The size stays between [setScaleLimits] times the size
 * it had when first laid out (that size always allowed), and the view stays inside its parent.
 */
class DragScaleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnDragScaleListener {
        fun onDragStart(view: DragScaleImageView)
        fun onDragEnd(view: DragScaleImageView)
        fun onScaleStart(view: DragScaleImageView)
        fun onScaleEnd(view: DragScaleImageView)
    }

    /** Override only the callbacks needed. */
    open class SimpleOnDragScaleListener : OnDragScaleListener {
        override fun onDragStart(view: DragScaleImageView) {}
        override fun onDragEnd(view: DragScaleImageView) {}
        override fun onScaleStart(view: DragScaleImageView) {}
        override fun onScaleEnd(view: DragScaleImageView) {}
    }

    /** False keeps the picture where it is (e.g. while rebroadcasting another room). */
    var dragEnabled = true

    private var listener: OnDragScaleListener? = null
    private var minScale = 1f
    private var maxScale = 1f
    private var baseWidth = 0
    private var baseHeight = 0
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false
    private var scaling = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            listener?.onScaleStart(this@DragScaleImageView)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (baseWidth <= 0) return false
            val current = width.toFloat() / baseWidth
            val scale = (current * detector.scaleFactor).coerceIn(Math.min(minScale, 1f), Math.max(maxScale, 1f))
            val lp = layoutParams
            lp.width = Math.round(baseWidth * scale)
            lp.height = Math.round(baseHeight * scale)
            layoutParams = lp
            val parentView = parent as? View
            x = x.coerceIn(0f, ((parentView?.width ?: 0) - lp.width).toFloat().coerceAtLeast(0f))
            y = y.coerceIn(0f, ((parentView?.height ?: 0) - lp.height).toFloat().coerceAtLeast(0f))
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            post { listener?.onScaleEnd(this@DragScaleImageView) }
        }
    })

    fun setScaleLimits(min: Float, max: Float) {
        minScale = min
        maxScale = max
    }

    fun setOnDragScaleListener(listener: OnDragScaleListener?) {
        this.listener = listener
    }

    /**
     * Moves the view to (left, top) of its parent, now or after its first layout; an empty box
     * (right <= left) keeps the place its layout params give it.
     */
    fun placeAt(left: Int, top: Int, right: Int, bottom: Int) {
        pendingPlace = if (right > left && bottom > top) intArrayOf(left, top) else null
        if (isLaidOut) applyPlace()
    }

    private var pendingPlace: IntArray? = null

    private fun applyPlace() {
        val place = pendingPlace ?: return
        pendingPlace = null
        x = place[0].toFloat()
        y = place[1].toFloat()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyPlace()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (baseWidth == 0 && w > 0) {
            baseWidth = w
            baseHeight = h
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragEnabled) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = x
                startY = y
                dragging = false
                scaling = false
            }
            MotionEvent.ACTION_MOVE -> if (!scaling && event.pointerCount == 1) {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true
                    listener?.onDragStart(this)
                }
                if (dragging) moveTo(startX + dx, startY + dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    listener?.onDragEnd(this)
                } else if (!scaling && event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
                dragging = false
                scaling = false
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun moveTo(newX: Float, newY: Float) {
        val parentView = parent as? View
        val maxX = ((parentView?.width ?: 0) - width).toFloat().coerceAtLeast(0f)
        val maxY = ((parentView?.height ?: 0) - height).toFloat().coerceAtLeast(0f)
        x = newX.coerceIn(0f, maxX)
        y = newY.coerceIn(0f, maxY)
    }
}
