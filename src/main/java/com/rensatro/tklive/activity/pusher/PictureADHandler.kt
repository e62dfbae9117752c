/*
 * Shows picture ads as draggable, scalable image views inside a container and reports their state
 * on the event bus. Each view carries its PictureAd in its tag, and the views list is what
 * findViewByAd and both reports read. Geometry is stored on the ad as percentages of screen size:
 * it is written back after layout, drags and scales, and read again when a view is rebuilt. Each
 * single-ad edit is reported after 3 seconds without further edits to that ad, using a Handler
 * whose message code is the ad id. A whole-list report is sent when the views differ from a
 * snapshot taken by backupViews, so backupViews must run before onAdsChanged.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.fragment.PictureADFragment
import com.rensatro.tklive.model.PictureAd
import com.rensatro.tklive.view.DragScaleImageView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.tclibrary.xlib.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt
import app.network.subscriber.ProgressMessage
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer

class PictureADHandler(private val viewContainer: ViewGroup) : PictureADFragment.AdChangeListener {
    private val TAG = "PictureADHandler"

    /**
     * Assigned only by setAds and by onAdsChanged when isAll is true, and returned by getAds.
     */
    private var ads: List<PictureAd>? = null
    private val screenWidth = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getAppScreenHeight()
    /**
     * Every entry's tag is the PictureAd it shows, and the code casts tags to PictureAd without
     * checking.
     */
    private val views by lazy { arrayListOf<DragScaleImageView>() }
    /**
     * Filled by backupViews and emptied by every syncViews call.
     */
    private val lastViews by lazy { arrayListOf<DragScaleImageView>() }
    /**
     * Ads whose delayed report is still queued. Because the list is copy-on-write,
     * resendPendingReports can remove entries while it iterates.
     */
    private val pendingList by lazy { CopyOnWriteArrayList<PictureAd>() }

    /**
     * The Handler is built without a Looper argument, so it uses the constructing thread's looper.
     * The message code is the ad id and obj is the ad, so delivery takes the ad off the pending
     * list and sends its single-ad report.
     */
    private var handler = Handler(Handler.Callback {
        val ad = it.obj as PictureAd
        pendingList.remove(ad)
        reportAdEvent(ad)
        return@Callback true
    })

    override fun onAdsChanged(ads: List<PictureAd>?, isAll: Boolean) {
        if (isAll) {
            this.ads = ads
        }
        syncViews()
    }

    /**
     * 在视图变化时，同步视图
     */
    private fun syncViews() {
        // A change is a different count, or any current id missing from the snapshot. For example,
        // a snapshot of ids [1,2] and views of [1,3] have the same size, but id 3 is not found, so
        // a change is detected.
        var isChange = views.size != lastViews.size
        if (!isChange) {
            for (next in views) {
                var isExist = false
                for (last in lastViews) {
                    if ((next.tag as PictureAd).id == (last.tag as PictureAd).id) {
                        isExist = true
                        break
                    }
                }
                if (!isExist) {
                    isChange = true
                    break
                }
            }
        }

        // The snapshot is cleared on every sync. Without a new backupViews call, lastViews stays
        // empty and any non-empty views list counts as a change.
        lastViews.clear()
        if (isChange) {
            try {
                reportAdList()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 在视图变化时，进行应答
     */
    private fun reportAdEvent(cmd: PictureAd) {
        val data = HashMap<String, String>()
        data["video_id"] = LiveSession.liveId
        data["wid"] = LiveSession.wid
        data["group_id"] = LiveSession.groupId
        data["type"] = "3"
        data["content"] = cmd.toString()
        val messageSender = EventBus.obtain(EventCodes.REPORT_AD_EVENT)
        messageSender.setValues(data, ProgressMessage.EMPTY)
        messageSender.post()
    }

    /**
     * 在视图变化时，进行应答
     * 填充 JSON 数据的处理
     */
    @Throws(JSONException::class)
    private fun reportAdList() {
        val list: MutableList<PictureAd> = ArrayList()
        for (next in views) {
            list.add(next.tag as PictureAd)
        }

        val stringer = JSONStringer()
        stringer.array()
        for (c in list) {
            // Each ad's toString text is parsed as a JSON object. A parse failure throws
            // JSONException up to syncViews, which prints it, and the list report is not sent.
            val jsonObject = JSONObject(c.toString())
            stringer.value(jsonObject)
        }
        stringer.endArray()

        val data = HashMap<String, String>()
        data["live_id"] = LiveSession.liveId
        data["wid"] = LiveSession.wid
        data["group_id"] = LiveSession.groupId
        data["list"] = stringer.toString()
        val messageSender = EventBus.obtain(EventCodes.REPORT_AD_LIST)
        messageSender.setValues(data, ProgressMessage.EMPTY)
        messageSender.post()
    }

    /**
     * 创建新的视图
     */
    private fun createAdView(): DragScaleImageView {
        val image = DragScaleImageView(viewContainer.context)
        // In broadcast mode dragging is turned off, but the view stays clickable.
        if (LiveSession.isBroadcast) {
            image.dragEnabled = false
        }
        image.isFocusable = true
        image.isClickable = true
        image.setScaleLimits(0.7f, 0.7f)
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The default anchor is the parent's right edge, placed vertically 30% of the free space
        // down from the top.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.verticalBias = 0.3f
        image.layoutParams = layoutParams
        return image
    }

    /**
     * Stores size and position as percentages of the screen. For example, with screenWidth 1080, a
     * view 270 px wide at x 540 gives width 25 and left 50. With originWidth 20, scale is 270 /
     * 216 = 1.25.
     */
    private fun recordGeometry(cmd: PictureAd, image: DragScaleImageView) {
        cmd.width = 100f * image.width / screenWidth
        cmd.height = 100f * image.height / screenWidth
        cmd.left = 100f * image.x / screenWidth
        cmd.top = 100f * image.y / screenHeight
        cmd.scale = image.width / (cmd.originWidth / 100f * screenWidth)
    }

    /**
     * Runs from a post callback, so the view has been laid out and its width and position are
     * real. In landscape the view is then hidden.
     */
    private fun onViewPosted(cmd: PictureAd, imageView: DragScaleImageView) {
        recordGeometry(cmd, imageView)
        if (LiveSession.isLandscape) {
            imageView.visibility = View.INVISIBLE
        }
    }

    /**
     * When a gesture ends, the new geometry is saved and a delayed report is scheduled. When one
     * starts, the view is raised so it draws above the other ads.
     */
    private val dragScaleListener = object : DragScaleImageView.SimpleOnDragScaleListener() {
        override fun onScaleEnd(view: DragScaleImageView) {
            Log.d(TAG, "Scale End: ${view.x},  ${view.y}")
            val cmd = view.tag as PictureAd
            recordGeometry(cmd, view)
            scheduleReportMessage(cmd)
        }

        override fun onDragEnd(view: DragScaleImageView) {
            Log.d(TAG, "Drag End: ${view.x},  ${view.y}")
            val cmd = view.tag as PictureAd
            recordGeometry(cmd, view)
            scheduleReportMessage(cmd)
        }

        override fun onDragStart(view: DragScaleImageView) {
            super.onDragStart(view)
            view.bringToFront()
        }

        override fun onScaleStart(view: DragScaleImageView) {
            super.onScaleStart(view)
            view.bringToFront()
        }
    }

    private val clickListener = View.OnClickListener {
        val ad = it.tag as PictureAd
        // Ads with an empty link do nothing on click. A link_type of 0 shows the link itself, and
        // any other type shows the goods name.
        if (!TextUtils.isEmpty(ad.link)) {
            if (ad.link_type == 0) {
                Toast.makeText(viewContainer.context, "当前链接为：" + ad.link, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(viewContainer.context, "当前链接为：" + ad.goods_name, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun addAdView(cmd: PictureAd): DragScaleImageView {
        val imageView = createAdView()
        imageView.setOnDragScaleListener(dragScaleListener)
        imageView.setOnClickListener(clickListener)

        val lp = imageView.layoutParams
        // Inverse of recordGeometry. For example, originWidth 20, screenWidth 1080 and scale 1.25
        // give 20 / 100 × 1080 × 1.25 = 270 px.
        lp.width = (cmd.originWidth / 100f * screenWidth * cmd.scale).roundToInt()
        lp.height = (cmd.originHeight / 100f * screenWidth * cmd.scale).roundToInt()
        imageView.layoutParams = lp

        Glide.with(viewContainer).load(cmd.picUrl).dontAnimate().into(imageView)

        // A new ad is placed at the origin once. Its flag is then cleared, so a later rebuild uses
        // the saved left and top instead.
        if (cmd.isNewBuild) {
            cmd.isNewBuild = false
            imageView.placeAt(0, 0, 0, 0)
        } else {
            val left = (cmd.left / 100f * screenWidth).toInt()
            val top = (cmd.top / 100f * screenHeight).toInt()
            imageView.placeAt(left, top, left + lp.width, top + lp.height)
        }
        viewContainer.addView(imageView)
        // The tag is set before addAdView returns, so post callbacks and listeners can always read
        // it.
        imageView.tag = cmd
        views.add(imageView)

        return imageView
    }

    /**
     * The listeners are detached so a removed view can no longer schedule reports or show toasts.
     */
    private fun removeAdView(cmd: PictureAd, imageView: DragScaleImageView) {
        views.remove(imageView)
        viewContainer.removeView(imageView)
        imageView.setOnDragScaleListener(null)
        imageView.setOnClickListener(null)
    }

    private fun scheduleReportMessage(cmd: PictureAd) {
        // Repeated edits to the same ad within 3 seconds cancel the queued report and restart the
        // delay, so only the last state is reported.
        if (handler.hasMessages(cmd.id)) {
            handler.removeMessages(cmd.id)
            pendingList.remove(cmd)
        }
        val newMessage = handler.obtainMessage(cmd.id)
        newMessage.obj = cmd
        handler.sendMessageDelayed(newMessage, 3000)
        pendingList.add(cmd)
    }

    /**
     * 通过广告的 Id 查询到广告关联的视图
     */
    private fun findViewByAd(cmd: PictureAd): DragScaleImageView? {
        for (i in views) {
            if ((i.tag as PictureAd).id == cmd.id) {
                return i
            }
        }
        return null
    }

    /**
     * Adds a view if the ad has none and removes it otherwise. Geometry is recorded only after the
     * new view's first layout.
     */
    override fun onAdToggled(cmd: PictureAd, index: Int) {
        val imageView = findViewByAd(cmd)
        if (imageView == null) {
            val adView = addAdView(cmd)
            adView.post {
                onViewPosted(cmd, adView)
            }
        } else {
            removeAdView(cmd, imageView)
        }
    }

    /**
     * This only removes an existing view for the ad's id; it never adds one.
     */
    override fun onAdAdded(cmd: PictureAd) {
        val imageView = findViewByAd(cmd)
        if (imageView != null) {
            removeAdView(cmd, imageView)
        }
    }

    /**
     * Each pending ad whose message is still queued gets an immediate message in its place. The
     * callback then removes the ad from the pending list. An entry with no queued message is
     * simply dropped.
     */
    fun resendPendingReports() {
        for (cmd in pendingList) {
            if (handler.hasMessages(cmd.id)) {
                handler.removeMessages(cmd.id)
                val message = handler.obtainMessage(cmd.id)
                message.obj = cmd
                handler.sendMessage(message)
            } else {
                pendingList.remove(cmd)
            }
        }
    }

    fun setAds(ads: List<PictureAd>?) {
        // Removal changes views, so the loop iterates over a copy.
        if (views != null && views.size > 0) {
            val cloneViews = arrayListOf<DragScaleImageView>()
            cloneViews.addAll(views)
            for (view in cloneViews) {
                removeAdView(PictureAd(), view)
            }
        }
        // When null is passed, the container is left empty and the stored ads are unchanged.
        ads ?: return
        this.ads = ads
        for (ad in ads) {
            // Only ads with is_show 1 get a view. No post callback is set here, so their geometry
            // is not re-recorded.
            if (ad.is_show == 1) {
                addAdView(ad)
            }
        }
    }

    fun setAdsVisible(isVisible: Boolean) {
        if (isVisible) {
            for (view in views) {
                view.visibility = View.VISIBLE
            }
        } else {
            for (view in views) {
                view.visibility = View.INVISIBLE
            }
        }
    }

    fun getAds() = ads

    /**
     * Empties both lists without removing views from the container or cancelling queued messages.
     */
    fun clearAll() {
        views.clear()
        pendingList.clear()
    }

    /**
     * 备份当前视图，供同步时比较是否有变化
     */
    fun backupViews() {
        // Appends without clearing first, and relies on syncViews to empty the snapshot.
        lastViews.addAll(views)
    }

}
