/*
 * Shows one draggable official-barrage overlay inside the given container and keeps its position
 * in sync with the server. setBarrage stores the item, and updateView inflates and adds the view
 * once, fills in the text and reply, and places it by translation from left and top values that
 * are percentages of the screen size. If both values are negative, a default position is applied
 * and posted straight away. When a drag ends, the new percentages are written back into the item,
 * and a message delayed by 3 seconds posts them.
 */
package com.rensatro.tklive.activity.pusher

import android.content.res.Resources
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.DraggableTouchListener
import com.rensatro.tklive.common.DrawableSpan
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.model.OfficialBarrage
import com.rensatro.tklive.model.CommodityMaterials
import com.rensatro.tklive.utils.BUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OfficialBarrageHandler(
    private val container: ViewGroup,
    private val lifecycleOwner: LifecycleOwner,
    private val resources: Resources,
) {
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getAppScreenHeight()
    private var barrage: OfficialBarrage? = null
    private var barrageView: View? = null
    /**
     * Scales a width of 206 on a 375-wide layout to the real screen with integer math. For
     * example, 206 * 1080 / 375 gives 593 px.
     */
    private val barrageWidth = 206 * screenWidth / 375

    private fun createView(): View {
        val itemView = View.inflate(container.context, R.layout.view_barrage_ad, null)
        itemView.layoutParams = ConstraintLayout.LayoutParams(
            barrageWidth,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Pins the view to the parent's top-left corner, so the translation values alone
            // decide where it appears.
            startToStart = 0
            topToTop = 0
        }
        itemView.setOnTouchListener(touchListener)
        return itemView
    }

    private fun getDefaultPosition(): FloatArray {
        // Both values are percentages, since updateView divides them by 100 before scaling by
        // screen width and height.
        return floatArrayOf(4.27f, BUtils.getMenuFontSize())
    }

    private fun postAdToServer() {
        val barrage = barrage ?: return
        // Serializes the whole barrage, including its current left and top, as the request body; a
        // failed call becomes null and is ignored.
        val content = Gson().toJson(barrage)
        lifecycleOwner.lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService()
                        .setAuxBarrageTopPosition(LiveSession.wid, LiveSession.liveId, content)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    private fun updateView() {
        // The view is inflated and added only once; later calls reuse it.
        if (barrageView == null) {
            barrageView = createView()
            container.addView(barrageView)
        }

        if (barrage == null) {
            setViewVisible(false)
            return
        }
        val contentView = barrageView!!.findViewById<TextView>(R.id.tv_content)
        val item = barrage!!
        // The leading underscore is a one-character placeholder that the span below covers with
        // the background drawable.
        val text = "_ ${item.username}: ${item.content}"
        val span = SpannableStringBuilder(text)
        val bgDrawable = resources.getDrawable(R.drawable.shape_start_bg)!!
        CommodityMaterials.wrapperDrawable(bgDrawable, contentView.paint)
        val spannable = DrawableSpan(bgDrawable)
        span.setSpan(spannable, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentView.text = span

        val replyView = barrageView!!.findViewById<TextView>(R.id.tv_reply)
        if (item.reply.isNullOrEmpty()) {
            replyView.visibility = View.GONE
        } else {
            replyView.visibility = View.VISIBLE
            replyView.text = "官方: ${item.reply}"
        }
        setViewVisible(true)
        val x: Float
        val y: Float
        // The default applies only when both values are negative; a single negative value is used
        // as it is.
        if (item.left < 0 && item.top < 0) {
            val result = getDefaultPosition()
            item.left = result[0]
            item.top = result[1]
            // For example, a left of 4.27 on a 1080 px wide screen gives about 46.1 px.
            x = item.left / 100 * screenWidth
            y = item.top / 100 * screenHeight

            // 保存位置
            postAdToServer()
        } else {
            x = item.left / 100 * screenWidth
            y = item.top / 100 * screenHeight
        }
        barrageView!!.translationX = x
        barrageView!!.translationY = y
    }

    /**
     * A null item hides the existing view but keeps it in the container for reuse.
     */
    fun setBarrage(data: OfficialBarrage?) {
        barrage = data
        if (barrage == null) {
            setViewVisible(false)
            return
        }
        updateView()
    }

    fun setViewVisible(visible: Boolean) {
        barrageView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val touchListener: DraggableTouchListener = object : DraggableTouchListener() {
        override fun onDragStart(view: View) {
            view.bringToFront()
        }

        override fun onDrag(view: View, x: Float, y: Float) {}
        override fun onDragEnd(view: View) {
            val barrage = barrage ?: return
            // Converts the dropped view position back to percentages. For example, x = 540 on a
            // 1080 px screen stores 50.
            barrage.left = view.x * 100f / screenWidth
            barrage.top = view.y * 100f / screenHeight
            // Drops any pending post so each new drag restarts the 3-second wait, and only the
            // last settled position is sent.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0)
            }
            handler.sendEmptyMessageDelayed(0, 3000)
            this@OfficialBarrageHandler.barrage!!.top = barrage.top
            this@OfficialBarrageHandler.barrage!!.left = barrage.left
        }
    }

    // Posts the dragged position once dragging has settled
    private val handler = Handler {
        postAdToServer()
        true
    }
}
