package com.rensatro.tklive.activity.pusher

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.fragment.CommodityADFragment
import com.rensatro.tklive.model.Commodity
import com.rensatro.tklive.model.Position

/**
 * The room's product cards (the "commodity" ad of live-init): one line per listed product with its
 * name and price, in a column added to the floating layer. Sibling of PictureADHandler and
 * SlideADHandler.
 */
class CommodityADHandler(private val root: View) : CommodityADFragment.CommodityChangeListener {
    private var commodities: List<Commodity>? = null
    private var position: Position? = null
    private var visible = true
    private val column = LinearLayout(root.context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = DensityUtils.dp2px(6)
        setPadding(padding, padding, padding, padding)
    }

    fun getCommodities(): List<Commodity>? = commodities

    fun setCommodities(commodities: List<Commodity>?, position: Position?) {
        this.commodities = commodities
        this.position = position
        column.removeAllViews()
        commodities?.forEach {
            val line = TextView(root.context)
            line.setTextColor(Color.WHITE)
            line.text = "${it.name ?: ""} ¥${it.price ?: ""}"
            column.addView(line)
        }
        val group = root as? ViewGroup ?: return
        if (commodities.isNullOrEmpty()) {
            group.removeView(column)
        } else if (column.parent == null) {
            group.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        column.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The overlay dialog's product page closed: a changed list becomes the room's cards. */
    override fun onSnapshotChanged(data: List<Commodity>, changed: Boolean) {
        if (changed) setCommodities(data, position)
    }

    /** A card's toggle and removal are drawn when the page closes (onSnapshotChanged). */
    override fun onCommodityToggled(commodity: Commodity, position: Int) {
    }

    override fun onCommodityAdded(commodity: Commodity) {
    }

    fun setVisible(show: Boolean) {
        visible = show
        column.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Nothing is drawn or reported in the background, so pausing has nothing to stop. */
    fun pause() {
    }

    fun release() {
        (column.parent as? ViewGroup)?.removeView(column)
        commodities = null
    }
}
