// Stand-in for the unserved BRV library (com.drake.brv): the real SmartRefreshLayout whose content is
// wrapped in a frame that can swap the list for an empty-state view (showEmpty / showContent).
// The empty view is the layout given to setEmptyLayout, else the app's layout named "layout_empty";
// onEmpty fills it in each time it is shown.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshComponent

open class PageRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    private var stateFrame: FrameLayout? = null
    private var content: View? = null
    private var emptyView: View? = null
    private var emptyLayout = View.NO_ID
    private var onEmpty: (View.(Any?) -> Unit)? = null

    override fun onFinishInflate() {
        // wrap the content child (the one that is not a header or footer) before SmartRefreshLayout takes it
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RefreshComponent) continue
            val params = child.layoutParams
            removeViewAt(i)
            val frame = FrameLayout(context)
            frame.addView(child, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(frame, i, params)
            stateFrame = frame
            content = child
            break
        }
        super.onFinishInflate()
    }

    fun setEmptyLayout(@LayoutRes layout: Int) {
        if (emptyLayout == layout) return
        emptyLayout = layout
        emptyView?.let { stateFrame?.removeView(it) }
        emptyView = null
    }

    /** Called with the empty view and the tag passed to showEmpty whenever the empty state is shown. */
    fun onEmpty(block: View.(tag: Any?) -> Unit): PageRefreshLayout {
        onEmpty = block
        return this
    }

    fun showEmpty(tag: Any? = null) {
        val frame = stateFrame ?: return
        var view = emptyView
        if (view == null) {
            val layout = if (emptyLayout != View.NO_ID) emptyLayout
            else resources.getIdentifier("layout_empty", "layout", context.packageName)
            if (layout == 0) return
            view = LayoutInflater.from(context).inflate(layout, frame, false)
            frame.addView(view)
            emptyView = view
        }
        view!!.visibility = View.VISIBLE
        content?.visibility = View.GONE
        onEmpty?.invoke(view, tag)
    }

    fun showContent() {
        emptyView?.visibility = View.GONE
        content?.visibility = View.VISIBLE
    }
}
