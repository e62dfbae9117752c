/*
 * A fragment that draws the floating overlays of a live room (streamer, picture, commodity, anchor
 * and slide ads, background music, official barrage and a red-envelope badge) over its inflated
 * layout. onCreate registers event-bus channels: some get HTTP processors, and others route to
 * onEvent. onViewCreated builds one handler object per overlay around the view and starts the
 * remote ad load. onActivityCreated and updateLiveInit push the LiveInit data into those handlers.
 * The public methods and the pause and destroy hooks only forward to the handlers, so every one of
 * them needs onViewCreated to have run first.
 */
package com.rensatro.tklive.activity.pusher

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.network.subscriber.HttpSubscriber
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.dialog.LiveADCategoryDialog
import com.rensatro.tklive.dialog.RedEnvelopeRecordDialog
import com.rensatro.tklive.fragment.StreamerFragment
import com.rensatro.tklive.model.Anchor
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveRoomAdsResp
import com.rensatro.tklive.model.OfficialBarrage
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.liteav.audio.TXAudioEffectManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Receives the three event-bus channels that onCreate binds with setListener, and dispatches them
 * in onEvent.
 */
class ChildViewFloatingFragment : Fragment(), EventResultListener {
    private lateinit var mLiveInit: LiveInit
    /**
     * Holds the last successful ad response; it stays null until loadAds succeeds, and a failed
     * call keeps the previous value.
     */
    private var adsResp: LiveRoomAdsResp? = null
    /**
     * Every lateinit handler below is assigned only in onViewCreated; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStreamerADHandler: StreamerOverlay
    private lateinit var mAnchorADHandler: AnchorAdOverlay
    private lateinit var mCommodityDisplayHandler: CommodityExplainController
    private lateinit var mCommodityADHandler: CommodityADHandler
    private lateinit var mPictureADHandler: PictureADHandler
    private lateinit var mMusicDisplayHandler: BgmFloatController
    private lateinit var mOfficialBarrageHandler: OfficialBarrageHandler
    private lateinit var mTvRedEnvelopeCount: TextView
    private lateinit var mIvRedEnvelopeFlag: ImageView
    private lateinit var mSlideADHandler: SlideADHandler

    /**
     * BUtils.getLiveInit() is read at construction; if it is still null, mLiveInit stays unset until
     * setLiveInit, updateLiveInit or onActivityCreated assigns it, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    init {
        if (BUtils.getLiveInit() != null) {
            mLiveInit = BUtils.getLiveInit()!!
        }
    }

    /**
     * Handed to the category dialog so that a style picked inside it goes through
     * onStreamerStyleChanged.
     */
    private val streamerStyleListener = object : StreamerFragment.OnStyleChangedListener {
        override fun onStyleChanged(style: Int) {
            onStreamerStyleChanged(style)
        }

    }
    /**
     * Looks the dialog up by the same simple-class-name tag that showAdCategoryDialog passes to
     * show, so the two tags must stay identical.
     */
    private fun findAdCategoryDialog(): LiveADCategoryDialog? {
        val fragment =
            childFragmentManager.findFragmentByTag(LiveADCategoryDialog::class.java.simpleName)
        if (fragment is LiveADCategoryDialog) {
            return fragment
        }

        return null
    }


    /**
     * Runs in the fragment's lifecycleScope, so the request is cancelled when the fragment is
     * destroyed. It is called from onViewCreated and updateLiveInit, and it dereferences
     * mSlideADHandler, so it must not run before the handlers exist.
     */
    private fun loadAds() {
        lifecycleScope.launch {
            // Fetch the room ads off the main thread; any failure yields null
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiServiceProvider.getService().getAuxiliaryFunc(LiveSession.wid, LiveSession.liveId)
                } catch (e: Exception) {
                    null
                }
            }
            // A null result (an exception or an empty reply) leaves adsResp and the banner
            // unchanged.
            if (resp != null) {
                adsResp = resp
                adsResp?.run {
                    // On every successful load, left and top are overwritten with -1f, so any
                    // position the server sent is not what updateBanner receives.
                    this.banners?.left = -1f
                    this.banners?.top = -1f
                    mSlideADHandler.updateBanner(banners)
                }

            }
        }
    }

    /**
     * Any non-zero style closes an open category dialog. The style is forwarded to the streamer
     * handler in every case.
     */
    private fun onStreamerStyleChanged(style: Int) {
        if (style != 0) {
            val dialog = findAdCategoryDialog()
            if (dialog != null) {
                dialog.dismiss()
            }
        }

        mStreamerADHandler.setStyle(style)
    }

    /**
     * position becomes the dialog's default tab, and showAdCategoryWithActivity passes -1. The
     * dialog is filled from the current state of the streamer, picture, commodity and anchor
     * handlers and is given those handlers plus the slide handler, so edits in it act on them
     * directly.
     */
    private fun showAdCategoryDialog(position: Int) {
        // Stops a second dialog from stacking over one that is already shown.
        if (findAdCategoryDialog() != null) return
        val dialog = LiveADCategoryDialog()
        var streamerStyle = 0
        val streamer = mStreamerADHandler.getStreamer()
       if (streamer != null) {
            streamerStyle = streamer.style
        }
        val pictureADs = mPictureADHandler.getAds()

        val products = mCommodityADHandler.getCommodities()

        val anchors = mAnchorADHandler.getAnchors()
        dialog.setData(streamerStyle, pictureADs , products , anchors)
        dialog.setStreamerStyleChangedListener(streamerStyleListener)
        dialog.setPictureHandler(mPictureADHandler)
        dialog.setCommodityHandler(mCommodityADHandler)
        dialog.setAnchorHandler(mAnchorADHandler)
        dialog.setSlideHandler(mSlideADHandler)
        dialog.setDefaultTab(position)
        dialog.show(childFragmentManager,LiveADCategoryDialog::class.java.simpleName)
        // Runs only when a new dialog was actually shown, never on the early return above.
        mPictureADHandler.backupViews()
    }

    /**
     * The "LiveADPlugin" string here must match the literal registered in onCreate.
     */
    override fun onEvent(event: EventData) {
        if (event.isEvent("LiveADPlugin")) {
             // The boxed Integer is cast to Int, so an event sent without a value throws here.
             val index =  event.getValue(Int::class.javaObjectType) as Int
            showAdCategoryDialog(index)
        } else if (event.isEvent(EventCodes.DISMISS_AD_DIALOG)) {
            val dialog = findAdCategoryDialog()
            // dismissAllowingStateLoss lets the close go through even after the activity has saved
            // its state.
            if (dialog != null && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        } else if (event.isEvent(EventCodes.STREAMER_STYLE_CHANGED)) {
            // A missing value defaults to 0. Style 0 makes all ads visible, and any other style,
            // for example 2, hides them.
            val style: Int = event.getValue(0)
            val visible = style == 0
            setAllAdsVisible(visible)
        }


    }

    fun onChatMessage(msg: ChatMsg) {
        mCommodityDisplayHandler.handleExplainMsg(msg)
    }

    fun pauseMusic() {
        mMusicDisplayHandler.pausePlayback()
    }

    fun resumeMusic() {
        mMusicDisplayHandler.resumePlayback()
    }

    /**
     * A null manager is passed on unchanged to the music controller.
     */
    fun setAudioEffectManager(manager: TXAudioEffectManager?) {
        mMusicDisplayHandler.attachAudioManager(manager)
    }

    fun showOfficialBarrage(barrage: OfficialBarrage?) {
        mOfficialBarrageHandler.setBarrage(barrage)
    }

    fun setMusicDisplayVisible(
        show: Boolean,
    ) {
        mMusicDisplayHandler.setPanelVisible(show)
    }

    /**
     * Only stores the data; unlike updateLiveInit it does not refresh any handler or reload ads.
     */
    fun setLiveInit(liveInit: LiveInit) {
        mLiveInit = liveInit
    }

    /**
     * Touches the five ad handlers only; the music panel, the barrage and the commodity explain
     * view keep their state.
     */
    fun setAllAdsVisible(show: Boolean) {
        mStreamerADHandler.setVisible(show)
        mPictureADHandler.setAdsVisible(show)
        mCommodityADHandler.setVisible(show)
        mAnchorADHandler.setAnchorVisible(show)
        mSlideADHandler.setVisible(show)
    }

    fun applyUnionLiveAnchor(anchor: Anchor?) {
        mAnchorADHandler.showBanner(anchor)
    }

    /**
     * The dialog opens only from the permission callback, with tab -1.
     */
    fun showAdCategoryWithActivity() {
        BUtils.requestReadStoragePermission(requireActivity()) {
            showAdCategoryDialog(-1)
        }
    }

    /**
     * Calls showCommodityDialog on the explain controller, and showCommodity below calls
     * showExplainView.
     */
    fun hideCommodity() {
        mCommodityDisplayHandler.showCommodityDialog()
    }

    fun showCommodity() {
        mCommodityDisplayHandler.showExplainView()
    }

    /**
     * Pushes the same fields as onActivityCreated, then also reloads the remote ads.
     */
    fun updateLiveInit(liveInit: LiveInit) {
        mLiveInit = liveInit
        mStreamerADHandler.bind(mLiveInit.streamer)
        mPictureADHandler.setAds(mLiveInit.define?.list)
        mCommodityADHandler.setCommodities(mLiveInit.products, mLiveInit.products_position)
        val anchors = mLiveInit.live
        mAnchorADHandler.setAnchors(anchors)
        val barrage = mLiveInit.barrage
        mOfficialBarrageHandler.setBarrage(barrage)
        applyUnionLiveAnchor(mLiveInit.union_live)
        loadAds()
    }

    /**
     * The flag appears for any count above 0, and the number only when the count is above 1. For
     * example, 1 shows just the flag, 3 shows the flag and "3", and 0 hides both.
     */
    fun updateRedEnvelopeFlag(msg: ChatMsg) {
        if (msg.msg.red_paper_num > 0) {
            mIvRedEnvelopeFlag.visibility = View.VISIBLE
            val freeNum = msg.msg.red_paper_num
            if (freeNum > 1) {
                mTvRedEnvelopeCount.text = freeNum.toString()
                mTvRedEnvelopeCount.visibility = View.VISIBLE
            } else {
                mTvRedEnvelopeCount.visibility = View.GONE
            }
        } else {
            mIvRedEnvelopeFlag.visibility = View.GONE
            mTvRedEnvelopeCount.visibility = View.GONE
        }
    }

    /**
     * Runs after onViewCreated, so the handlers exist. If BUtils still has no LiveInit and no
     * setter ran, reading mLiveInit throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (BUtils.getLiveInit() != null) {
            mLiveInit = BUtils.getLiveInit()!!
        }

        mStreamerADHandler.bind(mLiveInit.streamer)
        mPictureADHandler.setAds(mLiveInit.define?.list)

        mCommodityADHandler.setCommodities(mLiveInit.products, mLiveInit.products_position)
        mAnchorADHandler.setAnchors(mLiveInit.live)
        mOfficialBarrageHandler.setBarrage(mLiveInit.barrage)
        applyUnionLiveAnchor(mLiveInit.union_live)
    }

    /**
     * Portrait turns every ad back on whatever the current streamer style is. Orientation values
     * other than landscape and portrait change nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAllAdsVisible(false)
            mAnchorADHandler.setBannerVisible(false)
            mCommodityDisplayHandler.setExplainOffset(true)
            mMusicDisplayHandler.updatePosition(true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAllAdsVisible(true)
            mAnchorADHandler.setBannerVisible(true)
            mCommodityDisplayHandler.setExplainOffset(false)
            mMusicDisplayHandler.updatePosition(false)
        }
    }

    /**
     * bindLifecycle ties each registration to this fragment's lifecycle. The four AUX channels get
     * HTTP processors for their paths, and the last three deliver to onEvent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val auxFunction = EventBus.register(EventCodes.AUX_FUNCTION)
        auxFunction.setProcessor(HttpSubscriber("live/live-auxiliaryFunc",
            BaseResult::class.java))
        auxFunction.bindLifecycle(this)

        val auxDefine = EventBus.register(EventCodes.AUX_DEFINE)
        auxDefine.setProcessor(HttpSubscriber("live/live-AuxiliaryDefine", BaseResult::class.java))
        auxDefine.bindLifecycle(this)

        val auxProPosition = EventBus.register(EventCodes.AUX_PRO_POSITION)
        auxProPosition.setProcessor(HttpSubscriber("live/live-auxProPosition", BaseResult::class.java))
        auxProPosition.bindLifecycle(this)

        val auxLivePosition = EventBus.register(EventCodes.AUX_LIVE_POSITION)
        auxLivePosition.setProcessor(HttpSubscriber("live/live-auxLivePosition", BaseResult::class.java))
        auxLivePosition.bindLifecycle(this)

        val tagPlugin = EventBus.register("LiveADPlugin")
        tagPlugin.setListener(this)
        tagPlugin.bindLifecycle(this)
        val dismissADDialog = EventBus.register(EventCodes.DISMISS_AD_DIALOG)
        dismissADDialog.setListener(this)
        dismissADDialog.bindLifecycle(this)

        val streamerStyleChanged = EventBus.register(EventCodes.STREAMER_STYLE_CHANGED)
        streamerStyleChanged.setListener(this)
        streamerStyleChanged.bindLifecycle(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_live_view_floating,container,false)
    }

    /**
     * Handlers are released before super.onDestroyView. The streamer and barrage handlers have no
     * release call here.
     */
    override fun onDestroyView() {
        mPictureADHandler.clearAll()
        mCommodityADHandler.release()
        mAnchorADHandler.detachAnchorView()
        mCommodityDisplayHandler.release()
        mMusicDisplayHandler.release()
        mSlideADHandler.releaseBanner()
       super.onDestroyView()
    }

    /**
     * On pause, pending positions and reports are flushed, commodity work is paused and the slide
     * timer is reset.
     */
    override fun onPause() {
        super.onPause()
        mStreamerADHandler.resendPosition()
        mPictureADHandler.resendPendingReports()
        mCommodityADHandler.pause()
        mAnchorADHandler.flushPendingPosition()
        mSlideADHandler.resetTimer()

    }


    /**
     * The handlers are created here, and loadAds runs last because it needs mSlideADHandler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTvRedEnvelopeCount = view.findViewById(R.id.tvRedEnvelopeCount)
        mTvRedEnvelopeCount.background = DrawableUtils.createRoundDrawable(
            Color.parseColor("#ffea00"),
            DensityUtils.dp2px(10)
        )

        mIvRedEnvelopeFlag = view.findViewById(R.id.ivRedEnvelopeFlag)
        mIvRedEnvelopeFlag.setOnClickListener(redEnvelopeClickListener)

        mStreamerADHandler = StreamerOverlay(
            childFragmentManager,
            view
        )
        // The layout root must be a ViewGroup, or this cast throws ClassCastException.
        mPictureADHandler = PictureADHandler(
            view as ViewGroup
        )

        mCommodityADHandler = CommodityADHandler(
            view
        )

        mAnchorADHandler = AnchorAdOverlay(
            view
        )
        mCommodityDisplayHandler = CommodityExplainController(
            view,
            childFragmentManager

        )
        // Must follow construction so the explain controller receives its events.
        mCommodityDisplayHandler.registerEvents()

        mMusicDisplayHandler = BgmFloatController(
            view
        )

        // requireParentFragment throws unless this fragment is nested inside another fragment.
        mSlideADHandler = SlideADHandler(
            view,
            requireParentFragment()
        )

        mOfficialBarrageHandler = OfficialBarrageHandler(
            view,
            requireParentFragment(),
               resources

        )
        loadAds()
    }

    /**
     * Property initializers run at construction, so this listener exists before onViewCreated
     * attaches it, even though it is declared after that method.
     */
    private val redEnvelopeClickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            // Only the red-envelope flag uses this listener, and a click opens the record dialog.
            if (v == mIvRedEnvelopeFlag) {
                val dialog = RedEnvelopeRecordDialog()
                dialog.show(childFragmentManager, "RedEnvelopeRecordDialog")
            }
        }
    }
}
