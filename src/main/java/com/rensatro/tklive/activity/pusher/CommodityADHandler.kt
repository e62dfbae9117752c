package com.rensatro.tklive.activity.pusher

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.network.subscriber.ProgressMessage
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.DraggableTouchListener
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.fragment.CommodityADFragment
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.Position
import com.tclibrary.xlib.eventbus.EventBus

/**
 * The room's product cards (the "commodity" ad of live-init): one line per product shown on the
 * stream (is_show) with its name and price, in a column added to the floating layer at its position
 * (percent of the screen), which the anchor can drag. The cards and their position are reported
 * (AUX_PRO_POSITION) when the overlay dialog's product page closes changed, 3 s after a toggle or a
 * drag, or at once on pause. Sibling of PictureADHandler and SlideADHandler.
 */
class CommodityADHandler(private val root: View) : CommodityADFragment.CommodityChangeListener {
    private var commodities: List<Commodity>? = null
    private var position: Position? = null
    private var visible = true
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getAppScreenHeight()
    private val handler = Handler(Looper.getMainLooper()) { report(); true }
    private val column = LinearLayout(root.context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = DensityUtils.dp2px(6)
        setPadding(padding, padding, padding, padding)
        if (!LiveSession.isBroadcast) setOnTouchListener(object : DraggableTouchListener() {
            override fun onDrag(v: View, dx: Float, dy: Float) {}
            override fun onDragStart(v: View) = v.bringToFront()
            override fun onDragEnd(v: View) {
                position = (position ?: Position()).apply {
                    left = v.x * 100 / screenWidth
                    top = v.y * 100 / screenHeight
                }
                scheduleReport()
            }
        })
    }

    fun getCommodities(): List<Commodity>? = commodities

    fun setCommodities(commodities: List<Commodity>?, position: Position?) {
        this.commodities = commodities
        this.position = position
        draw()
    }

    private fun draw() {
        column.removeAllViews()
        val shown = commodities.orEmpty().filter { it.is_show }
        shown.forEach {
            val line = TextView(root.context)
            line.setTextColor(Color.WHITE)
            line.text = "${it.name ?: ""} ¥${it.price ?: ""}"
            column.addView(line)
        }
        val group = root as? ViewGroup ?: return
        if (shown.isEmpty()) {
            group.removeView(column)
        } else if (column.parent == null) {
            group.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        position?.takeIf { it.left >= 0 }?.let {
            column.translationX = it.left / 100 * screenWidth
            column.translationY = it.top / 100 * screenHeight
        }
        column.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun scheduleReport() {
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 3000)
    }

    private fun report() {
        val params = LiveSession.commonParams()
        params["content"] = GsonUtils.toJson(mapOf("products" to commodities.orEmpty(), "products_position" to position))
        EventBus.obtain(EventCodes.AUX_PRO_POSITION).setValues(params, ProgressMessage.EMPTY).post()
    }

    /** The overlay dialog's product page closed: a changed list becomes the room's cards, reported now. */
    override fun onSnapshotChanged(data: List<Commodity>, changed: Boolean) {
        if (!changed) return
        setCommodities(data, position)
        handler.removeMessages(0)
        report()
    }

    /** A card is put on the stream or taken off (its is_show); one added on the page joins the list. */
    override fun onCommodityToggled(commodity: Commodity, position: Int) {
        if (commodities?.contains(commodity) != true) commodities = commodities.orEmpty() + commodity
        draw()
        scheduleReport()
    }

    /** The page deletes a commodity (it calls this before it drops the item): its card leaves the stream. */
    override fun onCommodityAdded(commodity: Commodity) {
        commodities = commodities?.minus(commodity)
        draw()
        scheduleReport()
    }

    fun setVisible(show: Boolean) {
        visible = show
        column.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Sends a waiting report now. */
    fun pause() {
        if (!handler.hasMessages(0)) return
        handler.removeMessages(0)
        report()
    }

    fun release() {
        handler.removeMessages(0)
        (column.parent as? ViewGroup)?.removeView(column)
        commodities = null
    }
}
