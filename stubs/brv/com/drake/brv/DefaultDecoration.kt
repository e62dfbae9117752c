// Stand-in for the unserved BRV library (com.drake.brv): item spacing for linear, grid and staggered
// lists (transparent gaps of the divider size), with optional gaps before the first and after the last
// row/item and a per-row filter.
package com.drake.brv

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drake.brv.annotaion.DividerOrientation
import kotlin.math.roundToInt

class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    var orientation = DividerOrientation.HORIZONTAL

    /** Gap before the first row (or item in a linear list). */
    var startVisible = false

    /** Gap after the last row (or item in a linear list). */
    var endVisible = false

    private var size = 1
    private var enabled: (BindingAdapter.BindingViewHolder.() -> Boolean)? = null

    /** Gap size in px, or in dp when [dp] is true. */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) (width * context.resources.displayMetrics.density).roundToInt() else width
    }

    /** Only rows for which [block] returns true get gaps. */
    fun onEnabled(block: BindingAdapter.BindingViewHolder.() -> Boolean) {
        enabled = block
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val holder = parent.getChildViewHolder(view)
        val filter = enabled
        if (filter != null && (holder !is BindingAdapter.BindingViewHolder || !holder.filter())) return
        val count = state.itemCount
        val lm = parent.layoutManager
        val spanCount: Int
        val spanIndex: Int
        val fullSpan: Boolean
        val vertical: Boolean
        when (lm) {
            is GridLayoutManager -> {
                val lp = view.layoutParams as GridLayoutManager.LayoutParams
                spanCount = lm.spanCount; spanIndex = lp.spanIndex; fullSpan = lp.spanSize == spanCount
                vertical = lm.orientation == RecyclerView.VERTICAL
            }
            is StaggeredGridLayoutManager -> {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                spanCount = lm.spanCount; spanIndex = lp.spanIndex; fullSpan = lp.isFullSpan
                vertical = lm.orientation == RecyclerView.VERTICAL
            }
            is LinearLayoutManager -> {
                val first = position == 0
                val last = position == count - 1
                val before = if (first && startVisible) size else 0
                val after = if (!last || endVisible) size else 0
                if (lm.orientation == RecyclerView.VERTICAL) outRect.set(0, before, 0, after)
                else outRect.set(before, 0, after, 0)
                return
            }
            else -> return
        }
        // rows along the scroll axis, columns across it
        val rowGaps = orientation != DividerOrientation.VERTICAL
        val columnGaps = orientation != DividerOrientation.HORIZONTAL
        var before = 0
        var after = 0
        if (rowGaps) {
            if (position < spanCount && startVisible) before = size
            if (position < count - spanCount || endVisible) after = size
        }
        var left = 0
        var right = 0
        if (columnGaps && !fullSpan) {
            if (startVisible && endVisible) {
                left = size - spanIndex * size / spanCount
                right = (spanIndex + 1) * size / spanCount
            } else {
                left = spanIndex * size / spanCount
                right = size - (spanIndex + 1) * size / spanCount
            }
        }
        if (vertical) outRect.set(left, before, right, after) else outRect.set(before, left, after, right)
    }
}
