/*
 * Shows a vertical, page-by-page feed of short videos and live streams. The selected page plays
 * through one VOD player or one live player, and the fragment handles each item's buttons for
 * follow, like, comment, share, create and live entry. Startup runs initTrends first, which sets
 * the create options, and only then fetches the first batch; later batches load as the user nears
 * the end of the list. Page callbacks from the layout manager call playVideo and stopVideo, which
 * find the visible item views by child index and attach the player and its listeners to them. Bus
 * events pause or resume whichever player is active and show server status alerts, and the share
 * flow can fill a poster layout or download the video to the gallery.
 */
package com.rensatro.tklive.fragment

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.adapter.ShortVideoAdapter
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.FragmentVideoBinding
import com.rensatro.tklive.dialog.BottomActionSheet
import com.rensatro.tklive.dialog.CommentListDialog
import com.rensatro.tklive.dialog.ShareDialog
import com.rensatro.tklive.dialog.SharePaperDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.model.CommonResult
import com.rensatro.tklive.model.Merchant
import com.rensatro.tklive.model.ShareResp
import com.rensatro.tklive.model.ShortVideo
import com.rensatro.tklive.model.StatResp
import com.rensatro.tklive.model.TrendsInitResp
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ImageSaver
import com.rensatro.tklive.utils.QrCodeUtils
import com.rensatro.tklive.utils.VideoFileSaver
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import app.download.HttpManager
import app.download.net.DownloadHelper
import app.download.net.FileInfo
import app.download.net.JsonCallback

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Response

class VideoFragment : BaseFragment(), EventResultListener {

    lateinit var mBinding: FragmentVideoBinding

    /**
     * Created in onCreate and released in onDestroy, so the players outlive the view; only one of
     * the two is meant to play at a time.
     */
    private lateinit var mLivePlayer: TXLivePlayer
    /**
     * Set true when a live item starts and false when a VOD item starts; onEvent reads it to
     * choose which player to pause or resume.
     */
    private var playingLive = false
    lateinit var mPlayer: TXVodPlayer
    lateinit var mCurrMerchant: Merchant
    private var listJob: Job? = null
    /**
     * Guard so requestList runs at most one fetch at a time; it is set before the coroutine starts
     * and cleared after the batch is appended.
     */
    private var loadingList = false
    /**
     * While true, playVideo returns at once and VIDEO_PLAY_STATE resume events are ignored.
     */
    private var paused = false
    /**
     * The running download; it is cancelled when a new download starts, when the cancel text is
     * tapped, and in onDestroy.
     */
    private var downloadCall: Call? = null
    /**
     * Link fetched after a share callback; bindSharePaper prefers it over the item's own share
     * link for the poster QR code.
     */
    private var shareResp: ShareResp? = null
    private val progressHelper by lazy { ImageSaver() }

    /**
     * Number of non-empty batches received so far; once it is above zero, requestList keeps the
     * list visible even if a later batch comes back empty.
     */
    var page = 0
    /**
     * Adapter position of the selected page, set by onPageSelected and onInitComplete; playVideo
     * uses it as the key for view reporting.
     */
    private var currentPosition = -1
    private val list: MutableList<ShortVideo> = ArrayList()
    private var adapter: ShortVideoAdapter? = null
    private var trendsInitResp: TrendsInitResp? = null
    private var layoutManager: ViewPagerLayoutManager? = null
    private var playImage: ImageView? = null
    /**
     * Filled from initTrends and copied into the adapter's createVisible before every batch is
     * added.
     */
    private var canCreate = false
    private var createThirdUrl: String? = null
    private var createUrl: String? = null
    /**
     * True while the user drags a time bar; progress events then skip updating the bar so the drag
     * is not overwritten.
     */
    var seeking = false
    /**
     * Paging cursor for getTrendsItems. It starts at "0" and then holds the id of the last video
     * received. It moves forward together with page, and only when a batch is non-empty.
     */
    var sourceId = "0"
    /**
     * Positions already reported through watchTrends; a failed report removes its position again,
     * so the next selection of that page retries it.
     */
    private var playedPositions = HashSet<Int>()

    /**
     * Subscribes to play-state and server-status events for the fragment's lifecycle and creates
     * both players with hardware decoding, so they exist before any page is selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val playStateEvent = EventBus.register(EventCodes.VIDEO_PLAY_STATE)
        playStateEvent.bindLifecycle(this)
        playStateEvent.setListener(this)

        val statusEvent = EventBus.register(EventCodes.SERVER_STAT)
        statusEvent.bindLifecycle(this)
        statusEvent.setListener(this)

        arguments?.getIntegerArrayList("module")
        mLivePlayer = TXLivePlayer(requireActivity())
        mLivePlayer.enableHardwareDecode(true)
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        mPlayer = TXVodPlayer(requireActivity())
        mPlayer.enableHardwareDecode(true)
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
    }

    /**
     * mBinding is only assigned here, so nothing may read it before the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentVideoBinding.inflate(inflater, container, false).run {
            mBinding = this
            root
        }
    }

    /**
     * Stops both players, clearing their last frame, and cancels any running download before the
     * fragment goes away.
     */
    override fun onDestroy() {
        mLivePlayer.stopPlay(true)
        mPlayer.stopPlay(true)
        downloadCall?.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty state stays hidden until the first batch decides whether it is needed.
        mBinding.emptyButtonBackground.visibility = View.INVISIBLE

        // The merchant's wid and unid go into every feed, follow, like and share request below.
        mCurrMerchant = BUtils.loadMerchant()
        adapter = ShortVideoAdapter()
        adapter!!.activity = requireActivity()
        // A single listener serves all child clicks of an item and branches on the clicked view's
        // id; item is the ShortVideo at that adapter position.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShortVideo
            if (view.id == R.id.igvFocus) {// 关注
                Log.d("bb","foucs")
                val action = LinkedHashMap<String, String>()
                action.put("unid", mCurrMerchant.unid)
                action.put("wid", mCurrMerchant.wid)
                action.put("focus_xuid", item.author?.xuid.toString())
                HttpManager.getInstance().create(Api::class.java).focusLiveClass(action)
                    .compose(HttpManager.applySchedulers()).compose(rxLifecycle.bindToLifecycle())
                    .subscribe(object : HttpCallback<CommonResult>() {
                        override fun onResult(success: Boolean, result: CommonResult?, e: Exception?) {
                            // Local follow state flips only after the server confirms. Following
                            // plays the animation and hides the button after 5 s, unless its
                            // background was meanwhile replaced by the static image of an
                            // unfollow.
                            if (success) {
                                item.is_focus = !item.is_focus
                                if (item.is_focus) {
                                    view.setBackgroundResource(R.drawable.anim_focus)
                                    val nAnimation = view.background as AnimationDrawable
                                    nAnimation.setBounds(0, 0, DensityUtils.dp2px(34), DensityUtils.dp2px(26))
                                    nAnimation.start()
                                    lifecycleScope.launch {
                                        delay(5000)
                                        if (view.background is AnimationDrawable) {
                                            view.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    view.visibility = View.VISIBLE
                                    view.setBackgroundResource(R.drawable.video_gz_00000)
                                }
                                // focusMap records the state per author xuid, and the changed item
                                // is notified with is_focus as the payload.
                                this@VideoFragment.adapter?.focusMap?.put(item.author!!.xuid, item.is_focus)
                                this@VideoFragment.adapter?.notifyItemChanged(currentPosition + 1, item.is_focus)
                            }
                        }
                    })
            } else if (view.id == R.id.tvLike) { // 点赞
                Log.d("bb","like")
                HttpManager.getInstance().create(Api::class.java)
                    .praiseTrends(mCurrMerchant.wid, mCurrMerchant.unid, item.id)
                    .compose(HttpManager.applySchedulers()).compose(rxLifecycle.bindToLifecycle())
                    .subscribe({
                        if (it.ok) {
                            // The count is adjusted before the flag flips: praise 10 with
                            // is_praise false becomes 11 and true, and a second tap returns it to
                            // 10 and false.
                            if (item.is_praise) item.praise -= 1 else item.praise += 1
                            item.is_praise = !item.is_praise
                            (view as TextView).apply {
                                if (item.is_praise) {
                                    // A liked state shows the animated drawable at 48 dp; an
                                    // unliked state shows the static heart at its own minimum
                                    // size.
                                    val d = requireActivity().resources.getDrawable(R.drawable.anim_like) as AnimationDrawable
                                    d.setBounds(0, 0, DensityUtils.dp2px(48), DensityUtils.dp2px(48))
                                    setCompoundDrawables(null, d, null, null)
                                    d.start()
                                } else {
                                    val d = requireActivity().resources.getDrawable(R.mipmap.heart_icon)
                                    d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
                                    setCompoundDrawables(null, d, null, null)
                                }
                                text = item.praiseNumText()
                            }
                        }
                    }, { })
            } else if (view.id == R.id.head_icon) {
                Log.d("bb","点击头像")
                CommonWebActivity.startWithRefresh(requireActivity(), item.user_url, "", "", "", "", false)
            } else if (view.id == R.id.tvComment) {// 点评
                // The comment dialog gets the video id through its arguments, plus the count view
                // and the video so it can update them.
                CommentListDialog().apply {
                    val bundle = Bundle()
                    bundle.putString("id", item.id)
                    arguments = bundle
                    setCommentCountView(view as TextView)
                    setVideo(item)
                    show(this@VideoFragment.childFragmentManager, "javaClass")
                }
            } else if (view.id == R.id.tvShareVideo) {// 分享
                // Each share result bumps the shown share count, then fetches a share link from
                // shareTrends; a failed fetch leaves shareResp null, so the poster falls back to
                // the item's share link.
                ShareDialog.newInstance(item.shareInfo, item.id, "10").also {
                    it.setDimmed(true)
                    it.setCustomVisible(false)
                    it.setOnShareInvokeResultListener { type, success ->
                        (view as TextView).apply {
                            item.share_num += 1
                            text = item.shareNumText()
                        }
                        lifecycleScope.launch(Dispatchers.Main) {
                            shareResp = try {
                                ApiServiceProvider.getService().shareTrends(
                                    mCurrMerchant.wid,
                                    item.id,
                                    "18"
                                )
                            } catch (e: Exception) {
                                null
                            }
                            // Type 2 fills the poster and opens the poster dialog, type 3 asks for
                            // storage permission and then downloads the video; other types only
                            // update the count.
                            when (type) {
                                2 -> {
                                    bindSharePaper(item)
                                    val d = SharePaperDialog.newInstance("10", "")
                                    // The poster's choice (friend, moments, save) is carried out
                                    // and it is hidden, which also clears shareResp, so a later
                                    // share never reuses this link.
                                    d.setResultListener(SaveChoiceHandler(this@VideoFragment))
                                    d.show(childFragmentManager, "SharePaperDialog")
                                }
                                3 -> {
                                    BUtils.requestStoragePermission(
                                        "需要储存权限保存图片或视频",
                                        requireActivity()
                                    ) { downloadVideo(item) }
                                }
                            }
                        }
                    }
                }.also { it.show(childFragmentManager, "ShareDialog") }
            } else if (view.id == R.id.product_bg || view.id == R.id.bg_live_product) {
                // Product taps only show a toast.
                ToastUtils.make().showToast("请去商城公众号进行购买")
            } else if (view.id == R.id.tvCreate) {

                val builder = BottomActionSheet.Builder()

                builder.addItems(
                    BottomActionSheet.Item("第三方视频", "支持抖音、快手等平台"),
                    BottomActionSheet.Item("本地上传视频"))

                // Index 0 opens the third-party import page and index 1 the local upload page.
                // Both URLs come from initTrends and are passed as "" if it never supplied them.
                builder.setOnItemClickListener { sheet, index ->
                    when (index) {
                        0 -> {
                            CommonWeb2Activity.navigator.openWebPage(createThirdUrl ?: "", requireActivity())
                        }
                        1 -> {
                            CommonWeb2Activity.navigator.openWebPage(createUrl ?: "", requireActivity())
                        }
                    }
                    sheet.dismiss()
                }

                val sheet = builder.build()
                sheet.show(childFragmentManager)

            } else if (view.id == R.id.tv_living) {
                // Opens the live room URL, or "" when the item has no live info.
                CommonWeb2Activity.navigator.openWebPage(item.live?.url ?: "", requireActivity())
            }
        }
        // Pages one item at a time vertically; its listener below drives playback and paging.
        layoutManager = ViewPagerLayoutManager(activity, RecyclerView.VERTICAL)
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.adapter = adapter

        mBinding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {})

        layoutManager!!.setOnViewPagerListener(object : OnViewPagerListener {
            // When isNext is true the released page is child 0, otherwise child 1; ad items are
            // not stopped.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                val index = if (!isNext) 1 else 0
                val item = adapter?.getItem(position) as ShortVideo?
                if (item?.adv == null) stopVideo(index, item)
            }

            // The selected page is always child 0 here. A new batch is requested when fewer than 2
            // items remain: with 10 items, position 9 gives 1 and loads, while position 8 gives 2
            // and does not.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                val item = adapter?.getItem(position) as ShortVideo?
                currentPosition = position
                if (item?.adv == null) playVideo(0, item)
                if (adapter!!.itemCount - position < 2) requestList()
            }

            // The first page after layout plays without the ad check used in onPageSelected.
            override fun onInitComplete() {
                val item = adapter?.getItem(0) as ShortVideo?
                currentPosition = 0
                playVideo(0, item)
            }
        })
        // Retries the feed request after an empty or failed first batch.
        mBinding.emptyButton.setOnClickListener {
            requestList()
        }
        // Cancels the download and hides the progress overlay at once.
        mBinding.cancelText.setOnClickListener {
            downloadCall?.cancel()
            mBinding.downloadBackground.visibility = View.GONE
        }
        BUtils.doCheck { }

        // The feed list is requested only from inside requestTrendsInit, after init succeeds.
        requestTrendsInit()
    }

    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.VIDEO_PLAY_STATE)) {
            // A value of 1 resumes the active player unless paused is set and fades the play icon
            // out; any other value pauses the active player and fades the icon in.
            val i = event.getValue(Int::class.javaObjectType) as Int
            if (i == 1) {
                if (paused) {
                    return
                } else {
                    if (playingLive) {
                        mLivePlayer.resume()
                    } else {
                        mPlayer.resume()
                    }
                }
                playImage?.animate()?.alpha(0f)?.start()
            } else {
                if (playingLive) {
                    mLivePlayer.pause()
                } else {
                    mPlayer.pause()
                }
                playImage?.animate()?.alpha(1f)?.start()
            }
        } else if (event.isEvent(EventCodes.SERVER_STAT)) {
            // Status 1 hides the alert and, if paused, calls handleStatusReset(false). Status 2
            // shows an alert whose button just hides it, status 3 shows a queue alert with a
            // refresh button, and status 4 calls handleStatusReset(true).
            val stat = event.getValue(StatResp::class.java) as StatResp
            if (stat.status == 1) {
                mBinding.alertView.visibility = View.INVISIBLE
                if (paused) {
                    handleStatusReset(false)
                }
            } else if (stat.status == 2) {
                mBinding.alertDescText.text = "服务器已过期"
                mBinding.alertDescText2.text = "请登录管理后台续费"
                mBinding.alertButton.text = "知道了"
                mBinding.alertButton.setOnClickListener { mBinding.alertView.visibility = View.INVISIBLE }
                mBinding.alertView.visibility = View.VISIBLE
            } else if (stat.status == 3) {
                mBinding.alertDescText.text = "系统访问量过大"
                // The text before the number is 6 characters long, so the red span starts at index
                // 6. For queueNum 15 it covers indices 6 and 7, the two digits.
                val humanNotice = SpannableStringBuilder("你正在排队第${stat.queueNum}位，请稍后重试")
                val numLength = stat.queueNum.toString().length
                humanNotice.setSpan(ForegroundColorSpan(Color.RED), 6, numLength + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mBinding.alertDescText2.text = humanNotice
                mBinding.alertButton.text = "立即刷新"
                mBinding.alertButton.setOnClickListener {
                    // Refresh runs the check again and hides the alert only when the new status is
                    // 1.
                    BUtils.doCheck {
                        if (it.status == 1) {
                            mBinding.alertView.visibility = View.INVISIBLE
                        }
                    }
                }
                mBinding.alertView.visibility = View.VISIBLE
            } else if (stat.status == 4) {
                handleStatusReset(true)
            }
        }
    }

    private fun handleStatusReset(withLabel: Boolean) {
    }

    // 下载视频并保存到相册
    internal fun downloadVideo(video: ShortVideo) {
        // Any earlier download is cancelled first, so at most one download runs from this
        // fragment.
        downloadCall?.cancel()
        val url = video.videoTjUrl
        if (url == "") {
            ToastUtils.make().showToast("文件不存在")
            return
        }
        mBinding.downloadBackground.visibility = View.VISIBLE
        // Downloads into the app's external cache directory; each callback moves to the main
        // thread through lifecycleScope before touching views.
        downloadCall = DownloadHelper.download(
            url,
            requireActivity().externalCacheDir!!.absolutePath,
            object : JsonCallback<FileInfo>() {
                override fun onProgress(current: Long, total: Long, done: Boolean) {
                    super.onProgress(current, total, done)
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The total is checked to avoid dividing by zero: 512 of 2048 bytes shows
                        // "25%", and an unknown total leaves the text as it was.
                        if (total > 0) {
                            mBinding.downloadText.text = "${current * 100 / total}%"
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    super.onFailure(call, e)
                    lifecycleScope.launch(Dispatchers.Main) {
                        mBinding.downloadBackground.visibility = View.GONE
                    }
                }

                override fun onSuccess(call: Call, response: Response, result: FileInfo) {
                    // The cached file is handed to VideoFileSaver only if it exists; the overlay
                    // is hidden in either case.
                    val file = File(result.path)
                    if (file.exists()) {
                        val (path, uri) = VideoFileSaver.saveVideo(requireActivity(), file, url)
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        mBinding.downloadBackground.visibility = View.GONE
                    }
                }
            })
    }

    fun bindSharePaper(item: ShortVideo) {
        // Fills the poster layout inside this fragment's own view: cover image, author avatar, QR
        // code, title and text, then makes it visible.
        Glide.with(this@VideoFragment).load(
            item.paperImageUrl()
        ).centerCrop().into(mBinding.paperCoverImage)
        Glide.with(this@VideoFragment).load(
            item.author?.thumb_pic
        ).fitCenter().into(mBinding.paperHeadIcon)
        // QR target order: the live URL for items showing a live stream, otherwise the fetched
        // share link, otherwise the item's share link; the code is drawn at size 200.
        var qrUrl = shareResp?.url
            ?: item.shareInfo?.link
        if (item.showLiving()) {
            qrUrl = item.live?.url
        }
        mBinding.paperQrImage.setImageBitmap(QrCodeUtils.createQrCode(qrUrl, 200))
        // Items showing a live stream take the title and text from their live info; all others use
        // the author name and the video text.
        mBinding.paperTitleText.text = if (item.showLiving()) item.live?.title else item.author?.name
        mBinding.paperContentText.text = if (item.showLiving()) item.live?.content else item.content
        mBinding.paperLayout.visibility = View.VISIBLE
    }

    fun hideSharePaper() {
        mBinding.paperLayout.visibility = View.GONE
        shareResp = null
    }

    // 播放视频
    private fun playVideo(type: Int, item: ShortVideo?) {
        if (isDetached) return
        if (paused) return
        val position = currentPosition
        // The view report is sent once per position on the IO dispatcher; on failure the position
        // is removed on the main thread so a later selection reports again.
        if (playedPositions.add(position)) {
            lifecycleScope.launch(Dispatchers.IO) { // 播放上报
                try {
                    ApiServiceProvider.getService().watchTrends(item!!.id)
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { playedPositions.remove(position) }
                }
            }
        }
        // type is a child index inside the RecyclerView, not an adapter position; a missing child
        // or video view ends the call without playing.
        val itemView = mBinding.recyclerView.getChildAt(type) ?: return
        val videoView = itemView.findViewById<TXCloudVideoView>(R.id.video_layout) ?: return
        val timeBar = itemView.findViewById<SeekBar>(R.id.timeBar)
        timeBar.progress = 0
        val mTimeCurrent = itemView.findViewById<TextView>(R.id.tvTimeCurrent)
        val mTimeTotal = itemView.findViewById<TextView>(R.id.tvTimeTotal)
        if (videoView is TXCloudVideoView) {
            if (item != null) {
                Log.d("wang", "play$type")
                // The live path stops the VOD player and attaches the live player to this page's
                // view. The VOD path stops both players before starting the new URL, so the
                // previous page never keeps playing.
                if (item.showLiving()) {
                    playingLive = true
                    mPlayer.stopPlay(true)
                    mPlayer.setMute(false)
                    mLivePlayer.setPlayerView(videoView)
                    val playUrl = item.live?.play_url?.rtmp ?: ""
                    val x = mLivePlayer.startLivePlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP)
                    Log.d("play", x.toString())
                } else {
                    playingLive = false
                    mLivePlayer.stopPlay(true)
                    mPlayer.stopPlay(true)
                    mPlayer.setPlayerView(videoView)
                    mPlayer.startVodPlay(item.videoTjUrl)
                }
                playImage?.alpha = 0f
            }
            // While dragging, the label shows the time at the thumb; on release the VOD player
            // seeks to the bar's progress and seeking is cleared so progress events take over
            // again.
            timeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        mTimeCurrent.text = BUtils.formatDuration(progress.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mPlayer.seek(seekBar.progress)
                    seeking = false
                }
            })
            // For VOD items, play begin fades out the thumbnail and play icon. Progress events set
            // the bar's max and value and both time labels. Play end seeks to 0 and resumes, so
            // the video loops, and finishTrendsPlay is reported on every loop with errors ignored.
            if (!item!!.showLiving()) {
                mPlayer.setVodListener(object : ITXVodPlayListener {
                    override fun onPlayEvent(p0: TXVodPlayer, event: Int, bundle: Bundle?) {
                        when (event) {
                            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                                itemView.findViewById<ImageView>(R.id.img_thumb).animate().alpha(0f).setDuration(300).start()
                                itemView.findViewById<ImageView>(R.id.img_play).animate().alpha(0f).start()
                            }
                            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                                if (!seeking) {
                                    val progress = p0.currentPlaybackTime.toLong()
                                    val duration = p0.duration.toLong()
                                    timeBar.max = duration.toInt()
                                    timeBar.progress = progress.toInt()
                                    mTimeCurrent.text = BUtils.formatDuration(p0.currentPlaybackTime.toLong())
                                    mTimeTotal.text = BUtils.formatDuration(p0.duration.toLong())
                                }
                            }
                            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                                mPlayer.seek(0)
                                mPlayer.resume()
                                lifecycleScope.launch(Dispatchers.IO) {
                                    try {
                                        ApiServiceProvider.getService().finishTrendsPlay(item.id)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }

                    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {}
                })
            } else {
                // For live items, only play begin is handled, fading out the thumbnail.
                mLivePlayer.setPlayListener(object : ITXLivePlayListener {
                    override fun onPlayEvent(event: Int, param: Bundle?) {
                        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                            itemView.findViewById<ImageView>(R.id.img_thumb).animate().alpha(0f).setDuration(300).start()
                        }
                    }

                    override fun onNetStatus(status: Bundle?) {}
                })
            }
            // playImage points at this page's play icon so onEvent can fade it; stopVideo clears
            // it again.
            val imgPlay = itemView.findViewById<ImageView>(R.id.img_play)
            playImage = imgPlay
            // A tap on a VOD page toggles playback. Pausing shows the play icon and applies the
            // normal layout, while resuming hides the icon and applies the fullscreen layout;
            // playVideo sets no tap handler for live items.
            if (!item.showLiving()) {
                itemView.setOnClickListener {
                    if (mPlayer.isPlaying) {
                        imgPlay.animate().alpha(1f).start()
                        mPlayer.pause()
                        applyNormalLayout(itemView)
                    } else {
                        imgPlay.animate().alpha(0f).start()
                        mPlayer.resume()
                        applyFullscreenLayout(itemView)
                    }
                }
            }
        }
    }

    // 停止播放视频
    private fun stopVideo(type: Int, item: ShortVideo?) {
        // Restores the thumbnail and hides the play icon on the released child; the shared players
        // are stopped by the next playVideo instead.
        listJob?.cancel()
        listJob = null

        if (isDetached) return
        playImage = null
        val itemView = mBinding.recyclerView.getChildAt(type) ?: return
        val videoView = itemView.findViewById<TXCloudVideoView>(R.id.video_layout) ?: return
        if (videoView is TXCloudVideoView) {
            Log.d("wang", "stop$type")
            itemView.findViewById<ImageView>(R.id.img_thumb).animate().alpha(1f).start()
            itemView.findViewById<ImageView>(R.id.img_play).animate().alpha(0f).start()
        }
    }

    private fun requestList() {
        // The guard drops calls while a fetch is running, so repeated page selections near the end
        // do not fetch the same batch twice.
        if (loadingList) return
        loadingList = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Errors turn into an empty batch, so a failed first batch shows the empty state,
                // whose button retries.
                try {
                    ApiServiceProvider.getService().getTrendsItems(mCurrMerchant.wid, sourceId).list.also { videos ->
                        if (videos.isNotEmpty()) {
                            sourceId = videos.last().id
                            page++
                        }
                    }
                } catch (e: Exception) {
                    mutableListOf()
                }
            }.also {
                // For example, a first batch that is empty while page is still 0 shows the empty
                // state; an empty batch after earlier ones keeps the list visible.
                if (it.size > 0 || page != 0) {
                    mBinding.recyclerView.visibility = View.VISIBLE
                    mBinding.emptyButtonBackground.visibility = View.INVISIBLE
                } else {
                    mBinding.recyclerView.visibility = View.INVISIBLE
                    mBinding.emptyButtonBackground.visibility = View.VISIBLE
                }
                adapter?.createVisible = canCreate
                // The batch is appended even when empty, which leaves the list unchanged.
                adapter!!.addData(it)
            }
            loadingList = false
        }
    }

    /**
     * On success, the create flag and both create URLs are stored when info is present, then the
     * first batch is requested. On failure only a toast is shown and no batch is requested.
     */
    private fun requestTrendsInit() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().initTrends(mCurrMerchant.wid, mCurrMerchant.unid)
                } catch (e: Exception) {
                    null
                }
            }?.also {
                trendsInitResp = it
                if (trendsInitResp?.info != null) {
                    canCreate = trendsInitResp!!.info!!.can_create
                    createThirdUrl = trendsInitResp!!.info!!.create_third_url
                    createUrl = trendsInitResp!!.info!!.create_url
                }
                requestList()
            } ?: run {
                BUtils.showToast("加载失败")
            }
        }
    }

    /**
     * Used when a tap resumes playback. The time bar gets the alternate drawables and zero
     * margins, bg_info and vertical_icon become visible, and tvTimeBg is hidden.
     */
    fun applyFullscreenLayout(itemView: View) {
        itemView.findViewById<SeekBar>(R.id.timeBar).apply {
            progressDrawable = itemView.context.getDrawable(R.drawable.timebar_progress_seletor)
            thumb = itemView.context.getDrawable(R.drawable.timebar_seletor)
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.bottomMargin = DensityUtils.dp2px(0)
                this.leftMargin = DensityUtils.dp2px(0)
                this.rightMargin = DensityUtils.dp2px(0)
                // Assigning the params back makes the view request a new layout with the changed
                // margins.
                layoutParams = this
            }
        }
        val bg = itemView.findViewById<View>(R.id.bg_info)
        val vi = itemView.findViewById<View>(R.id.vertical_icon)
        val bar = itemView.findViewById<View>(R.id.tvTimeBg)
        bg.visibility = View.VISIBLE
        vi.visibility = View.VISIBLE
        bar.visibility = View.INVISIBLE
    }

    /**
     * Used when a tap pauses playback, as the inverse of applyFullscreenLayout. It sets the other
     * bar drawables, 40 dp bottom and 20 dp side margins, hides bg_info and vertical_icon, and
     * shows tvTimeBg.
     */
    fun applyNormalLayout(itemView: View) {
        itemView.findViewById<SeekBar>(R.id.timeBar).apply {
            progressDrawable = itemView.context.getDrawable(R.drawable.timebar_progress_s)
            thumb = itemView.context.getDrawable(R.drawable.timebar_seletor_b)
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.bottomMargin = DensityUtils.dp2px(40)
                this.leftMargin = DensityUtils.dp2px(20)
                this.rightMargin = DensityUtils.dp2px(20)
                layoutParams = this
            }
        }
        val bg = itemView.findViewById<View>(R.id.bg_info)
        val vi = itemView.findViewById<View>(R.id.vertical_icon)
        val bar = itemView.findViewById<View>(R.id.tvTimeBg)
        bg.visibility = View.INVISIBLE
        vi.visibility = View.INVISIBLE
        bar.visibility = View.VISIBLE
    }
}
