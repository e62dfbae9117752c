/*
 * Shows a paged list of share activities for the merchant id stored in preferences, each row with
 * a countdown, a progress bar and share controls, and reacts to share and authorization results
 * from the event bus. onViewCreated wires pull-to-refresh and load-more to requestInfo, which uses
 * the shared offset field to either replace or append a page. It also calls shareInit, which
 * caches a ShareInitResp that the header dialog and ShareDyDialog read. Tapping a share button
 * records clickedPosition, so a later non-cancelled share result marks that row as status 1 after
 * a short delay. The adapter keeps one running ShareCountDownTimer per bound row, and onDestroy
 * cancels them all.
 */
package com.rensatro.tklive.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.VideoPreviewActivity
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.FragmentShareDyBinding
import com.rensatro.tklive.dialog.MakeMoneyDialog
import com.rensatro.tklive.dialog.ShareDyDialog
import com.rensatro.tklive.model.ShareActionItem
import com.rensatro.tklive.model.ShareActivityItem
import com.rensatro.tklive.model.ShareInitResp
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.share.Share
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R
import com.sunfusheng.marqueeview.MarqueeView
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareDyFragment : BaseFragment(), EventResultListener {

    private lateinit var mBinding: FragmentShareDyBinding
    private val adapter = Adapter()
    private lateinit var headerView: View
    /**
     * Paging cursor sent to getDyList. A value of 0 means the next response replaces the list
     * instead of appending to it. It is overwritten with rsp.offset after each successful page and
     * reset to 0 by pull-to-refresh.
     */
    private var offset = 0
    /**
     * Stays null until shareInit receives an ok response, so the header dialog and the share
     * dialog may see null if they open before that.
     */
    private var shareInitResp: ShareInitResp? = null
    /**
     * Set when a share button is tapped. The share-result handler later updates the adapter item
     * at this index.
     */
    private var clickedPosition: Int = 0

    /**
     * Both event codes deliver to onEvent, and each registration is bound to this fragment's
     * lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val share = EventBus.register(EventCodes.DOUYIN_SHARE_RESULT)
        share.bindLifecycle(this)
        share.setListener(this)

        val auth = EventBus.register(EventCodes.AUTH_RESULT)
        auth.bindLifecycle(this)
        auth.setListener(this)
    }

    override fun onEvent(event: EventData) {
        when {
            event.isEvent(EventCodes.AUTH_RESULT) -> {
                // A successful authorization only clears need_auth on the cached init response. If
                // shareInit has not finished yet, the safe call drops the change.
                val response = event.getValue(Authorization.Response::class.java) as Authorization.Response
                if (response.isSuccess) {
                    shareInitResp?.need_auth = false
                }
            }
            event.isEvent(EventCodes.DOUYIN_SHARE_RESULT) -> {
                val response = event.getValue(Share.Response::class.java)
                // Any share response not marked as cancelled takes the success path.
                if (response.isCancel) {
                    ToastUtils.make().showToast("分享取消")
                } else {
                    lifecycleScope.launch {
                        // Waits 800 ms and checks isDetached before touching the adapter. It then
                        // flips the remembered row to status 1, so convert redraws it in the
                        // under-review layout.
                        delay(800)
                        if (isDetached) return@launch
                        val info = adapter.getItem(clickedPosition)
                        info.status = 1
                        adapter.setData(clickedPosition, info)
                        adapter.notifyDataSetChanged()
                    }
                    ToastUtils.make().showToast("分享成功")
                }
            }
        }
    }

    /**
     * Writes the remaining time as two-digit hours, minutes and seconds into three text views.
     * onFinish is empty, so the last tick's values stay on screen.
     */
    class ShareCountDownTimer(millisInFuture: Long,
        private val interval: Long,
        private val hTv: TextView,
        private val mTv: TextView,
        private val sTv: TextView)
        : CountDownTimer(millisInFuture, interval) {
        override fun onFinish() {

        }

        /**
         * ll counts the whole intervals left, which are seconds when interval is 1000. Example: 3
         * 725 000 ms gives ll 3725, so h = 1, mi = 2, s = 5, shown as "01", "02", "05". Hours are
         * not wrapped at 24, so 100 hours shows as "100".
         */
        override fun onTick(millisUntilFinished: Long) {
            val ll = millisUntilFinished / interval
            val h = (ll / 3600)
            val mi = (ll / 60 % 60)
            val s = ll % 60
            hTv.text = String.format("%02d", h)
            mTv.text = String.format("%02d", mi)
            sTv.text = String.format("%02d", s)
        }

    }


    inner class Adapter :
        BaseQuickAdapter<ShareActivityItem, BaseViewHolder>(R.layout.adapter_dy_share_item) {
        /**
         * Keyed by the row's hour TextView, so rebinding a recycled holder can find and cancel the
         * timer that still writes to those views.
         */
        private val timers = hashMapOf<TextView, ShareCountDownTimer>()

        /**
         * The marquee flips only while its row is attached and is stopped on detach.
         */
        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            val marqueeView = holder.getViewOrNull<MarqueeView>(R.id.marqueeView)
            marqueeView?.startFlipping()
        }

        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)

            val marqueeView = holder.getViewOrNull<MarqueeView>(R.id.marqueeView)
            marqueeView?.stopFlipping()
        }

        /**
         * Called from onDestroy; cancels every stored timer and empties the map.
         */
        fun clearTimers() {
            for (t in timers) {
                t.value.cancel()
            }
            timers.clear()
        }

        protected override fun convert(holder: BaseViewHolder, item: ShareActivityItem) {
            if (item.headImgUrl != null) {
                Glide.with(context).load(item.headImgUrl).circleCrop().into(
                    holder.getView<ImageView>(R.id.imgHead)
                )
            }
            // st is the milliseconds until the activity ends and ss the milliseconds until it
            // starts, both measured from bind time. A negative value means that moment has passed.
            var st = item.activityTimeEnd - System.currentTimeMillis()
            var ss = item.activityTimeStart - System.currentTimeMillis()

            holder.setText(R.id.tvMerchant, item.merchantName)
            holder.setText(R.id.tvTime, item.createTime)
            holder.setText(R.id.tvTopic, item.activityTitle)
            holder.setText(R.id.tvContent, item.activityDesc)
            Glide.with(context).load(item.defaultVideo?.videoThumb).into(
                holder.getView<ImageView>(R.id.imgVideo)
            )
            holder.setText(R.id.tvShareGold, "最高可赚\n${item.gold}金币")
            // Status 0 shows the use count, the progress bar and the share area. shareFlag stays
            // hidden only while time remains and uses are below the total; otherwise it shows the
            // ended image.
            if (item.status == 0) { //进行中
                holder.setText(
                    R.id.tvShareCnt,
                    "分享次数:${item.activityUseNum}/${item.activityTotalNum}"
                )
                holder.getView<ProgressBar>(R.id.progress_bar_h).max = item.activityTotalNum
                holder.getView<ProgressBar>(R.id.progress_bar_h).progress = item.activityUseNum
                holder.setGone(R.id.tvResult, true)
                holder.setVisible(R.id.tvShareCnt, true)
                holder.setVisible(R.id.progress_bar_h, true)
                holder.setVisible(R.id.shareArea, true)
                if (st >= 0  && item.activityUseNum < item.activityTotalNum) {
                    holder.setVisible(R.id.shareFlag, false)
                } else {
                    holder.setVisible(R.id.shareFlag, true)
                    holder.setImageResource(R.id.shareFlag, R.mipmap.share_end)
                }
                holder.setBackgroundResource(
                    R.id.tvHour,
                    R.drawable.shape_share_time_bg
                )
                holder.setBackgroundResource(
                    R.id.tvMin,
                    R.drawable.shape_share_time_bg
                )
                holder.setBackgroundResource(
                    R.id.tvSecond,
                    R.drawable.shape_share_time_bg
                )
                holder.setTextColor(R.id.tvPoint, Color.parseColor("#FF666666"))
                holder.setTextColor(R.id.tvPoint1, Color.parseColor("#FF666666"))
            } else if (item.status == 1) {//审核中
                holder.setVisible(R.id.shareArea, false)
                holder.setVisible(R.id.tvResult, true)
                holder.setGone(R.id.tvShareCnt, true)
                holder.setGone(R.id.progress_bar_h, true)
                holder.setText(R.id.tvResult, "活动已分享，视频正在审核中..")
                holder.setVisible(R.id.shareFlag, true)
                holder.setImageResource(R.id.shareFlag, R.mipmap.share_done)
                holder.setBackgroundResource(
                    R.id.tvHour,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setBackgroundResource(
                    R.id.tvMin,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setBackgroundResource(
                    R.id.tvSecond,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setTextColor(R.id.tvPoint, Color.parseColor("#FFBBBBBB"))
                holder.setTextColor(R.id.tvPoint1, Color.parseColor("#FFBBBBBB"))
            } else if (item.status == 2) { //分享成功
                holder.setVisible(R.id.shareArea, false)
                holder.setVisible(R.id.tvResult, true)
                holder.setGone(R.id.tvShareCnt, true)
                holder.setGone(R.id.progress_bar_h, true)
                holder.setText(R.id.tvResult, "分享成功，金币已发放")
                holder.setVisible(R.id.shareFlag, true)
                holder.setImageResource(R.id.shareFlag, R.mipmap.share_done)
                holder.setBackgroundResource(
                    R.id.tvHour,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setBackgroundResource(
                    R.id.tvMin,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setBackgroundResource(
                    R.id.tvSecond,
                    R.drawable.shape_share_time_bg_gray
                )
                holder.setTextColor(R.id.tvPoint, Color.parseColor("#FFBBBBBB"))
                holder.setTextColor(R.id.tvPoint1, Color.parseColor("#FFBBBBBB"))

            }
            // These checks run after the status branch and override it: the share area is hidden
            // when all uses are taken, the start is still ahead (ss > 0), or the end has passed
            // (st < 0), whatever the status.
            if (item.activityUseNum >= item.activityTotalNum) {
                holder.setVisible(R.id.shareArea, false)
            }

            if (ss > 0 ) {
                holder.setVisible(R.id.shareArea, false)
            }
            if (st < 0) {
                holder.setVisible(R.id.shareArea, false)
            }

            // Cancels the timer from this holder's previous binding before another may start.
            // Without this, two timers would write the same views.
            var t = timers[holder.getView<TextView>(R.id.tvHour)]
            t?.cancel()

            // When the end has passed, the countdown box is hidden. Otherwise the timer counts to
            // the start if it is still ahead, or to the end once ss is replaced by st. Example:
            // start in 90 s and end in 1 h gives a timer of 90 000 ms labelled as time until
            // start, beginning at 00:01:30.
            if (st <= 0) {
                holder.setVisible(R.id.timeBg, false)
                holder.setText(R.id.tvTimeDesc, "活动已结束")
            } else {
                holder.setText(R.id.tvTimeDesc, "离活动结束")
                if (ss > 0) {
                    holder.setText(R.id.tvTimeDesc, "离活动开始")
                } else {
                    ss = st
                }
                val timer = ShareCountDownTimer(
                    ss, 1000, holder.getView(R.id.tvHour),
                    holder.getView(R.id.tvMin),
                    holder.getView(R.id.tvSecond)
                )
                timer.start()
                // Replaces any earlier entry for this holder. Entries are removed only by
                // clearTimers.
                timers[holder.getView(R.id.tvHour)] = timer
                holder.setVisible(R.id.timeBg, true)
            }

            val marqueeView = holder.getView<MarqueeView>(R.id.marqueeView)
            // The marquee list is set only when there are roll entries, so an empty list leaves
            // the view as it was.
            if (item.share_roll.size > 0) {
                marqueeView.startWithList(item.share_roll)
            }
            holder.setGone(R.id.tableView, true)
        }
    }

    /**
     * Binds ShareActionItem rows. Types 1 to 5 each pick their own icon, and any other type gets
     * the fallback icon.
     */
    class ItemAdapter :
        BaseQuickAdapter<ShareActionItem, BaseViewHolder>(R.layout.adapter_action_item) {

        protected override fun convert(holder: BaseViewHolder, item: ShareActionItem) {
            when (item.type) {
                1 -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_fx)
                }
                2 -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_ll)
                }
                3 -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_dz)
                }
                4 -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_xz)
                }
                5 -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_time)
                }
                else -> {
                    holder.setImageResource(R.id.imgTop, R.mipmap.icon_action_zf)
                }
            }
            holder.setText(R.id.tvTop, item.title)
            holder.setText(R.id.tvBottom, item.result)
            // An empty result hides the bottom label. A non-empty one is colored by done: an
            // orange pair when done, a gray pair when not.
            if (item.result == "") {
                holder.setVisible(R.id.tvBottom, false)
            } else {
                holder.setVisible(R.id.tvBottom, true)
                if (item.done) {
                    holder.setBackgroundColor(
                        R.id.tvBottom,
                        Color.parseColor("#FFFDC990")
                    )
                    holder.setTextColor(R.id.tvBottom, Color.parseColor("#FFA93200"))
                } else {
                    holder.setBackgroundColor(
                        R.id.tvBottom,
                        Color.parseColor("#FFE0E0E0")
                    )
                    holder.setTextColor(R.id.tvBottom, Color.parseColor("#FF666666"))
                }
            }
            // The divider is hidden for any item that compares equal to the last item in the list.
            if (item == getItem(itemCount - 1)) {
                holder.setGone(R.id.line, true)
            } else {
                holder.setGone(R.id.line, false)
            }
        }
    }

    /**
     * Loads one page of 10 items from the current offset, on the IO dispatcher, using the stored
     * merchant id, which defaults to "0".
     */
    fun requestInfo() {
        val id = SpUtils.getPref("merchant_id", "0");
        lifecycleScope.launch {
            val rsp = withContext(Dispatchers.IO) {
                // Any exception becomes null: the list and offset stay unchanged and the refresh
                // or load-more ends as failed.
                try {
                    ApiServiceProvider.getService().getDyList(id, offset, 10)
                } catch (e: Exception) {
                    null
                }
            }
            // On success the refresh finishes, offset 0 replaces the list and any other offset
            // appends, and the server's offset is stored for the next load-more. hasMore then
            // decides whether load-more ends as finished or as having no more data.
            if (rsp != null) {
                mBinding.refreshLayout.finishRefresh()

                if (offset == 0) {
                    adapter.setList(rsp.list)
                } else {
                    adapter.addData(rsp.list)
                }

                offset = rsp.offset
                adapter.notifyDataSetChanged()

                if (!rsp.hasMore) {
                    mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mBinding.refreshLayout.finishLoadMore()
                }
            } else {
                // Both indicators are ended as failed because this method serves refresh and
                // load-more alike and does not track which one triggered it.
                mBinding.refreshLayout.finishRefresh(false)
                mBinding.refreshLayout.finishLoadMore(false)
            }
        }
    }

    /**
     * Only a non-null response with ok set replaces shareInitResp; a failure keeps whatever was
     * cached before.
     */
    fun shareInit() {
        val id = SpUtils.getPref("merchant_id", "0");
        lifecycleScope.launch {
            val rsp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().initDy(id)
                } catch (e: Exception) {
                    null
                }
            }
            if (rsp != null && rsp.ok) {
                shareInitResp = rsp
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentShareDyBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every row countdown so none keeps ticking into views once the fragment is
        // destroyed.
        adapter.clearTimers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh resets offset so the reply replaces the list; load-more reuses the stored offset
        // so the reply is appended.
        mBinding.refreshLayout.setOnRefreshListener {
            offset = 0
            requestInfo()
        }
        mBinding.refreshLayout.setOnLoadMoreListener {
            requestInfo()
        }
        mBinding.baseTableView.setLayoutManager(LinearLayoutManager(getContext()))
        mBinding.baseTableView.setAdapter(adapter)

        val inflater = LayoutInflater.from(activity)
        // The header is inflated against the list without attaching it, then added through the
        // adapter. Clicking it shows MakeMoneyDialog filled from rules entries 0, 1 and 2, with
        // empty strings when rules is null. If shareInitResp is still null, the dialog opens
        // without this content.
        headerView = inflater.inflate(R.layout.share_dy_header, mBinding.baseTableView, false)
        adapter.addHeaderView(headerView)
        headerView.setOnClickListener {
            val dialog = MakeMoneyDialog()
            shareInitResp?.let {
                dialog.setTitle(it.rules?.get(0) ?: "")
                dialog.setContent(it.rules?.get(1) ?: "")
                dialog.setFooterText(it.rules?.get(2) ?: "")
                dialog.setHideCloseButton(it.is_anchor)
            }
            dialog.show(childFragmentManager, MakeMoneyDialog::class.java.name)
        }

        // Only child views registered here reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.btnShare, R.id.videoBg)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as ShareActivityItem
            when (view.id) {
                R.id.btnShare -> {
                    val dialog = ShareDyDialog()
                    // The position is stored before the dialog opens, because the later share
                    // result identifies its row only through clickedPosition.
                    clickedPosition = position
                    dialog.activityItem = info
                    dialog.initResp = shareInitResp
                    dialog.show(childFragmentManager, ShareDyDialog::class.java.name)
                }
                R.id.videoBg -> {
                    // The preview opens only when the default video has a URL, which is passed
                    // under the "URL" extra.
                    if (info.defaultVideo?.videoUrl != null) {
                        val intent = Intent(requireActivity(), VideoPreviewActivity::class.java)
                        intent.putExtra("URL", info.defaultVideo?.videoUrl)
                        ActivityUtils.startActivity(intent)
                    }
                }
            }
        }
        // Both requests start together on lifecycleScope. offset is 0 on first creation, so the
        // first page replaces the list.
        shareInit()
        requestInfo()
    }
}
