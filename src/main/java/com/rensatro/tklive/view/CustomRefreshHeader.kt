/*
 * Header view for the SmartRefreshLayout pull-to-refresh widget, showing a frame animation above a
 * status title. The constructor inflates the layout and puts the animation drawable on the image.
 * State changes then swap the title and restart the animation, and onFinish shows a success or
 * failure title and stops the animation. The other callbacks are empty, so the header does nothing
 * while it is dragged or released.
 */
package com.rensatro.tklive.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telmetia.jcx.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

@SuppressLint("RestrictedApi")
class CustomRefreshHeader : LinearLayout, RefreshHeader {
    private lateinit var topImage: ImageView
    private lateinit var textView: TextView


    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.widget_custom_refresh_header, this)
        topImage = view.findViewById(R.id.iv)
        textView = view.findViewById(R.id.tvTitle)
        // The casts in onFinish and onStateChanged assume that the drawable set here is an
        // AnimationDrawable. Swapping this resource for a non-animated drawable would make those
        // casts throw ClassCastException.
        val frameAnimation = R.drawable.anim_pull_refreshing
        topImage.setImageResource(frameAnimation)
    }


    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move along with the content instead of sitting fixed behind
        // it.
        return SpinnerStyle.Translate
    }

    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int
    ) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, bottomHeight: Int) {

    }

    /**
     * The returned value is the delay in milliseconds the layout waits before closing the header,
     * so the result title is shown only briefly.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (success) {
            textView.text = "刷新完成"
        } else {
            textView.text = "刷新失败"
        }
        (topImage.drawable as AnimationDrawable).stop()
        return 10
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // Because None also lands here, the animation stopped in onFinish runs again once the
            // layout is back to idle, ready for the next pull.
            RefreshState.PullDownToRefresh, RefreshState.None -> {
                textView.text = "下拉刷新"
                (topImage.drawable as AnimationDrawable).start()
            }

            RefreshState.Refreshing -> textView.text = "加载中..."

            RefreshState.ReleaseToRefresh -> textView.text = "松开刷新"
            else -> {}
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

}
