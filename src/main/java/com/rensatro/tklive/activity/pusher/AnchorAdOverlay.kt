/*
 * Builds and places the live-room overlay that floats one anchor card and a separate banner card
 * over a ConstraintLayout container, driven by AnchorADFragment callbacks. Each anchor's position
 * is kept as left and top percentages of the screen, converted to pixel translations when shown
 * and back to percentages when a drag ends. Drag ends restart a 3-second timer on the handler, and
 * when it fires the current anchor's position is posted through EventBus. List changes are posted
 * separately as JSON with the session identifiers from LiveSession.
 */
package com.rensatro.tklive.activity.pusher

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.network.subscriber.ProgressMessage
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.DraggableTouchListener
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.fragment.AnchorADFragment
import com.rensatro.tklive.model.Anchor
import com.rensatro.tklive.utils.DrawableUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import org.json.JSONException
import org.json.JSONStringer

/**
 * 主播广告浮层 - 管理主播浮窗和横幅的创建/移除/拖拽
 */
class AnchorAdOverlay(private val container: ViewGroup) :
    AnchorADFragment.AnchorListener {

    /**
     * Last list stored by setAnchors or by a synced onAnchorsChanged; getAnchors returns it.
     */
    private var anchors: List<Anchor>? = null
    private var anchorView: View? = null
    private var currentAnchor: Anchor? = null
    private var bannerView: View? = null
    private var bannerAnchor: Anchor? = null

    /**
     * Percentage conversions divide by these pixel sizes, so left and top are relative to the
     * screen rather than to the container.
     */
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getAppScreenHeight()
    private val overlayWidth = DensityUtils.dp2px(96)
    private val overlayHeight = DensityUtils.dp2px(160)

    /**
     * Only the drag end does work: it records the dropped position as percentages and debounces
     * the report. handler is declared below, but it is initialised before any touch can reach this
     * code.
     */
    private val touchListener = object : DraggableTouchListener() {
        override fun onDrag(v: View, dx: Float, dy: Float) {}
        override fun onDragStart(v: View) {
            v.bringToFront()
        }

        override fun onDragEnd(v: View) {
            currentAnchor?.run {
                // v.x is left plus translationX, so a card dropped at x 540 on a 1080 px screen
                // stores left 50.
                this.left = v.x * 100 / screenWidth
                this.top = v.y * 100 / screenHeight
                // Each drag end restarts the 3-second countdown, so only the last drop in a burst
                // is reported.
                if (handler.hasMessages(0)) handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 3000)
            }
        }
    }

    // 拖拽结束后延迟上报浮窗位置
    private val handler = Handler { onPositionTimeout(); true }
    /**
     * Created by the no-argument Handler constructor with a callback, so it binds to the looper of
     * the thread that builds this overlay, which must have one.
     */
    private val clickListener = AdPluginClickListener()

    private fun createAdView(): View {
        val context = container.context
        val view = View.inflate(context, R.layout.view_anchor_ad, null)
        val params = ConstraintLayout.LayoutParams(overlayWidth, overlayHeight)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        view.layoutParams = params
        // When LiveSession.isBroadcast is set, the card can be neither clicked nor dragged.
        if (!LiveSession.isBroadcast) {
            view.setOnClickListener(clickListener)
            view.setOnTouchListener(touchListener)
        }
        return view
    }

    /**
     * Only shown anchors carry top and left; hidden ones send just id and is_show.
     */
    private fun anchorsToJson(anchors: List<Anchor>): String {
        val jsonStringer = JSONStringer()
        try {
            jsonStringer.array()
            for (anchor in anchors) {
                jsonStringer.`object`()
                jsonStringer.key("id").value(anchor.id)
                jsonStringer.key("is_show").value(anchor.is_show)
                if (anchor.is_show) {
                    jsonStringer.key("top").value(anchor.top.toDouble())
                    jsonStringer.key("left").value(anchor.left.toDouble())
                }
                jsonStringer.endObject()
            }
            jsonStringer.endArray()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonStringer.toString()
    }

    /**
     * Returns null when nothing is shown, so the position report then carries a null content.
     */
    private fun currentAnchorToJson(): String? {
        val anchor = currentAnchor ?: return null
        val jsonStringer = JSONStringer()
        try {
            jsonStringer.array()
            jsonStringer.`object`()
                .key("is_show").value(anchor.is_show)
                .key("id").value(anchor.id)
                .key("top").value(anchor.top.toDouble())
                .key("left").value(anchor.left.toDouble())
                .endObject()
            jsonStringer.endArray()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonStringer.toString()
    }

    /**
     * Reuses the anchor card layout with dragging and clicks removed. The card is made smaller,
     * placed below guidelineH1 with fixed margins, and has its status and viewer count hidden.
     */
    private fun createBannerView(anchor: Anchor): View {
        val view = createAdView()
        view.setOnTouchListener(null)
        view.setOnClickListener(null)
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.width = DensityUtils.dp2px(72)
        params.height = DensityUtils.dp2px(129)
        params.leftMargin = DensityUtils.dp2px(10)
        params.topMargin = DensityUtils.dp2px(30)
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = R.id.guidelineH1
        val tvState = view.findViewById<View>(R.id.tvState)
        tvState.visibility = View.GONE
        view.findViewById<View>(R.id.tvNum).visibility = View.GONE
        val ivCover = view.findViewById<ImageView>(R.id.ivCover)
        val ivAvatar = view.findViewById<ImageView>(R.id.ivAvatar)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvFlag = view.findViewById<TextView>(R.id.tvFlag)
        tvName.text = anchor.name
        Glide.with(container).load(anchor.thumb_pic).placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar).into(ivAvatar)
        Glide.with(container).load(anchor.icon).transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
            .into(ivCover)
        tvFlag.text = "关注我有福利"
        return view
    }

    /**
     * Pixel offset for the bottom-right corner, 15dp from the right edge and 200dp above the
     * bottom. For example, with 1080 px width, 288 px card width and 45 px margin, x is 747.
     */
    private fun computeDefaultPosition(): FloatArray {
        val top = DensityUtils.dp2px(200).toFloat()
        val sideMargin = DensityUtils.dp2px(15).toFloat()
        return floatArrayOf(
            screenWidth - overlayWidth - sideMargin,
            screenHeight - overlayHeight - top
        )
    }

    /**
     * Runs when the delayed message fires, whether it comes from the drag timer or from
     * flushPendingPosition.
     */
    private fun onPositionTimeout(): Boolean {
        reportAnchorPosition()
        return true
    }

    /**
     * Posts the whole anchor list. live_id and video_id both carry LiveSession.liveId.
     */
    private fun reportContent(json: String) {
        val params: MutableMap<String, Any?> = HashMap()
        params["live_id"] = LiveSession.liveId
        params["video_id"] = LiveSession.liveId
        params["wid"] = LiveSession.wid
        params["group_id"] = LiveSession.groupId
        params["unid"] = LiveSession.unid
        params["type"] = "7"
        params["content"] = json
        val encoder = EventBus.obtain(EventCodes.UPDATE_ANCHOR_AD)
        encoder.setValues(params, ProgressMessage.EMPTY)
        encoder.post()
    }

    /**
     * Posts only the current anchor's position, under a different event code and without a type
     * field.
     */
    private fun reportAnchorPosition() {
        val params: MutableMap<String, Any?> = HashMap()
        params["live_id"] = LiveSession.liveId
        params["wid"] = LiveSession.wid
        params["group_id"] = LiveSession.groupId
        params["unid"] = LiveSession.unid
        params["content"] = currentAnchorToJson()
        val encoder = EventBus.obtain(EventCodes.UPDATE_ANCHOR_AD_POSITION)
        encoder.setValues(params, ProgressMessage.EMPTY)
        encoder.post()
    }

    /**
     * Reuses the existing card if one is attached, so switching anchors only refills and moves it.
     */
    private fun showAnchor(anchor: Anchor) {
        val context = container.context
        val current: View = if (anchorView == null) {
            val view = createAdView()
            anchorView = view
            container.addView(view)
            view
        } else {
            anchorView!!
        }
        val pos: FloatArray
        // A -1 left and -1 top mean the anchor has no saved position. The default is computed in
        // pixels and written back into the anchor as percentages, so a later report carries real
        // values.
        if (anchor.top == -1f && anchor.left == -1f) {
            pos = computeDefaultPosition()
            anchor.left = pos[0] * 100 / screenWidth
            anchor.top = pos[1] * 100 / screenHeight
        } else {
            pos = FloatArray(2)
            // Percent to pixels, for example left 50 on a 1080 px screen gives translationX 540.
            pos[0] = anchor.left / 100 * screenWidth
            pos[1] = anchor.top / 100 * screenHeight
        }
        current.translationX = pos[0]
        current.translationY = pos[1]
        val ivCover = current.findViewById<ImageView>(R.id.ivCover)
        val tvState = current.findViewById<TextView>(R.id.tvState)
        val tvNum = current.findViewById<TextView>(R.id.tvNum)
        val ivAvatar = current.findViewById<ImageView>(R.id.ivAvatar)
        val tvName = current.findViewById<TextView>(R.id.tvName)
        val cornerRadius = DensityUtils.dp2px(2)
        // Any live_status other than 1, 2 or 3 leaves the status text and background from the
        // previously shown anchor.
        when (anchor.live_status) {
            1 -> {
                tvState.setText("●直播中")
                tvState.setBackground(
                    DrawableUtils.createRoundDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.primary
                        ), cornerRadius
                    )
                )
            }

            2 -> {
                tvState.setText("未开播")
                tvState.setBackground(
                    DrawableUtils.createRoundDrawable(
                        Color.parseColor("#848689"),
                        cornerRadius
                    )
                )
            }

            3 -> {
                tvState.setText("预告")
                tvState.setBackground(
                    DrawableUtils.createRoundDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.green
                        ), cornerRadius
                    )
                )
            }
        }
        tvName.text = anchor.name
        Glide.with(container).load(anchor.thumb_pic).placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar).into(ivAvatar)
        Glide.with(container).load(anchor.icon).transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(4)))
            .into(ivCover)
        tvNum.text = anchor.popularity.toString() + "人观看"
        // Set last, after the view is filled, so drag ends and reports refer to this anchor.
        currentAnchor = anchor
    }

    /**
     * Unsynced changes are ignored entirely; they neither update the stored list nor post. An
     * empty list posts an empty string as content.
     */
    override fun onAnchorsChanged(anchors: List<Anchor>, isSync: Boolean) {
        if (isSync) {
            this.anchors = anchors
            reportContent(if (anchors.isEmpty()) "" else anchorsToJson(anchors))
        }
    }

    /**
     * type is not used; is_show alone decides between showing the card and removing it.
     */
    override fun onAnchorSelected(anchor: Anchor, type: Int) {
        if (anchor.is_show) {
            showAnchor(anchor)
        } else {
            container.removeView(anchorView)
            anchorView = null
            currentAnchor = null
        }
    }

    override fun onAnchorAdded(anchor: Anchor) {
        // TextUtils.equals treats two nulls as equal, so an anchor with a null id matches when no
        // anchor is current.
        if (TextUtils.equals(anchor.id, currentAnchor?.id)) {
            container.removeView(anchorView)
            anchorView = null
            currentAnchor = null
        }
    }

    fun getAnchors(): List<Anchor>? = anchors

    /**
     * Drops the reference without touching the container, so the next showAnchor inflates and adds
     * a fresh card.
     */
    fun detachAnchorView() {
        anchorView = null
    }

    /**
     * Fires a pending position report immediately instead of waiting out the 3 seconds; does
     * nothing if no report is pending.
     */
    fun flushPendingPosition() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0)
            handler.sendEmptyMessage(0)
        }
    }

    /**
     * Any attached card is removed first. After that only the first anchor with is_show set is
     * displayed. A null list returns after the removal and keeps the previous stored list.
     */
    fun setAnchors(anchors: List<Anchor>?) {
        if (anchorView != null) {
            container.removeView(anchorView)
            anchorView = null
        }
        if (anchors == null) return
        this.anchors = anchors
        for (anchor in anchors) {
            if (anchor.is_show) {
                showAnchor(anchor)
                return
            }
        }
    }

    fun setAnchorVisible(visible: Boolean) {
        val view = anchorView ?: return
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the card keeps its layout space.
            view.visibility = View.INVISIBLE
        }
    }

    fun showBanner(anchor: Anchor?) {
        // Stored before the landscape check so setBannerVisible can restore the banner later.
        bannerAnchor = anchor
        if (LiveSession.isLandscape) return
        if (anchor == null) {
            val banner = bannerView
            if (banner != null) {
                // A banner already detached from its parent stays referenced and is not cleared
                // here.
                if (banner.parent == null) return
                container.removeView(banner)
                bannerView = null
            }
        } else {
            // Every non-null call replaces any attached banner with a newly inflated one.
            bannerView?.let { container.removeView(it) }
            bannerView = createBannerView(anchor)
            container.addView(bannerView)
        }
    }

    /**
     * Does nothing until showBanner has recorded an anchor. Showing again inflates a new banner,
     * while hiding removes and forgets the view but keeps bannerAnchor.
     */
    fun setBannerVisible(visible: Boolean) {
        bannerAnchor?.let {
            if (visible) {
                showBanner(it)
            } else {
                bannerView?.let { view ->
                    if (view.parent != null) container.removeView(view)
                }
                bannerView = null
            }
        }
    }

    /**
     * A click posts the LiveADPlugin event with the value 3.
     */
    class AdPluginClickListener : SingleClickListener() {
        override fun onSingleClick(v: View) {
            EventBus.obtain("LiveADPlugin").run {
                this.setValues(3)
                this.post()
            }
        }
    }
}
