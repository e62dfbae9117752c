// Stand-in for the unserved BRV library (com.drake.brv): the staggered grid used with BindingAdapter.
// It lays items out like StaggeredGridLayoutManager and can lock scrolling; rows whose model is an
// ItemHover are laid out in place (the sticky-header drawing of the library is not reproduced).
package com.drake.brv.layoutmanager

import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class HoverStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    var scrollEnabled = true

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
