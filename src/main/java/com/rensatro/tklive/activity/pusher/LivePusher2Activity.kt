/*
 * Runs the host's live room screen. It either captures the camera (or the screen) and pushes an
 * RTMP stream through V2TXLivePusher, or, while the room relays another stream, plays that stream
 * with TXLivePlayer in the same video view. onCreate copies the intent's LiveRoom into
 * LiveSession, subscribes to bus events and requests the live config; when that config arrives it
 * adds the LiveBaseViewFragment overlay and connects MQTT chat. Going live takes several steps:
 * startPush opens the stream, the observer's connect-success callback reports the start to the
 * server after one second, and the server's reply sets LiveSession.isLiving and starts a status
 * heartbeat on Handler message 1. Much state is shared through the LiveSession singleton
 * (isLiving, isInnerJump, isScreenCapture, isBroadcast), which onPause, onResume and back handling
 * read to decide whether to pause, recheck or finish.
 */
package com.rensatro.tklive.activity.pusher

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.EventExt
import com.rensatro.tklive.TKApplication
import com.rensatro.tklive.activity.BaseActivity
import com.rensatro.tklive.activity.LiveEndActivity
import com.rensatro.tklive.activity.LiveSettingActivity
import com.rensatro.tklive.activity.PlaybackActivity
import com.rensatro.tklive.activity.SetBroadcastActivity
import com.rensatro.tklive.activity.plugin.LivePkPlugin
import com.rensatro.tklive.activity.plugin.MeetingPlugin
import com.rensatro.tklive.activity.plugin.ScreenCapturePlugin
import com.rensatro.tklive.activity.web.CommonWeb2Activity
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.Alert
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.OrientationHelper
import com.rensatro.tklive.databinding.ActivityLivePusherBinding
import com.rensatro.tklive.dialog.CommodityManagerDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.dialog.MoreMenuDialog
import com.rensatro.tklive.dialog.MusicDialog
import com.rensatro.tklive.dialog.MuteUserListDialog
import com.rensatro.tklive.dialog.RedEnvelopeConfigDialog
import com.rensatro.tklive.dialog.ShareDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ErrorResponseInterceptor
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.manager.LiveSessionManager
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.model.BaseResp
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.CommonResult
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveResult
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.model.MoreItem
import com.rensatro.tklive.g.MqttClientManager
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.LivePushHelper
import com.rensatro.tklive.utils.SpUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.effect.beauty.BeautyPopupWindow
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import app.download.DownloadException
import app.download.HttpManager
import app.ui.progress.ProgressManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements EventResultListener so that each of the nine bus events registered in onCreate is
 * delivered to onEvent on this instance.
 */
class LivePusher2Activity : BaseActivity(), EventResultListener {

    private lateinit var binding: ActivityLivePusherBinding
    /**
     * Room passed in the "LiveInfo" extra; parseIntent sets it and copies its ids into LiveSession
     * before anything else in onCreate reads them.
     */
    internal lateinit var liveRoom : LiveRoom
    /**
     * Null until the first initLive request succeeds; refreshLiveInit replaces it, and the
     * visitor-speak events change its fields in place.
     */
    internal var liveInit : LiveInit? = null
    /**
     * Filled by the stopLive reply. Once set, handleBack skips the confirm dialog and goes
     * straight to finishWithResult.
     */
    private var liveResult : LiveResult? = null

    /**
     * Null in relay mode and after releasePusher; initPusher creates a new one each time pushing
     * mode is entered.
     */
    internal var pusher : V2TXLivePusher? = null
    /**
     * Exists only while relaying another stream; switchToPusher and onDestroy release it.
     */
    private var player: TXLivePlayer? = null
    private lateinit var orientationHelper: OrientationHelper

    internal lateinit var pkPlugin : LivePkPlugin
    internal lateinit var meetingPlugin: MeetingPlugin
    internal lateinit var screenCapturePlugin : ScreenCapturePlugin

    private lateinit var beautyPopupWindow: BeautyPopupWindow

    /**
     * Assigned only in showLiveViewFragment, which runs after the live config loads, so code that
     * reads it depends on that request having succeeded.
     */
    internal lateinit var liveViewFragment : LiveBaseViewFragment
    private val alert by lazy { Alert() }
    /**
     * Created on first use; the beauty popup reports changes to it, and onPause/onResume turn its
     * motion effects off and on.
     */
    private val beautyListener by lazy { BeautyController(pusherProvider) }
    /**
     * The error dialog now on screen; showErrorDialog checks it so that at most one error dialog
     * shows at a time.
     */
    private var activeDialog : ConfirmDialog? = null

    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from the
     * background apart from the first resume.
     */
    private var paused = false
    /**
     * Starts true, is passed to pusher.startCamera and is flipped by switchCamera, so it tracks
     * the camera switch as well as mirroring; while false, switchCamera forces mirroring off.
     */
    private var mirrorEnabled = true
    internal var orientation: Int = 0

    companion object {
        internal val TAG = LivePusher2Activity::class.java.simpleName
    }

    /**
     * Handed to the plugins and the beauty controller. getPusher reads the pusher field on every
     * call, so callers get the current instance, or null, after a switch or release.
     */
    private val pusherProvider = object : LivePusherController {
        override fun getPusher(): V2TXLivePusher? {
            return this@LivePusher2Activity.pusher
        }

        override fun getPusherView(): TXCloudVideoView {
            return binding.txVideoView
        }
    }

    /**
     * Message 1 is the push-status heartbeat: it checks status with show=true and then queues
     * itself again 60 s later. The first message comes 2 minutes after startLive succeeds, and
     * onDestroy removes pending ones. The same handler runs the 200 ms delayed control restores.
     */
    private val handler = Handler { msg ->
        if (msg.what == 1) {
            checkPushStatus(true)
            scheduleHeartbeat()
        }
        true
    }

    private val pusherObserver = object : V2TXLivePusherObserver() {

        override fun onCaptureFirstVideoFrame() {
            super.onCaptureFirstVideoFrame()
            Log.i("TXLivePushEvent", "raInfo")
        }

        // Both branches fetch the stop-live result and show the blocking dialog whose button
        // finishes the activity; only the message differs. Repeated errors do not stack dialogs
        // because showErrorDialog returns while one is showing.
        override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
            super.onError(code, msg, extraInfo)
            Log.i("TXLivePushEvent", "异常,$code, $msg, $extraInfo")
            if (code == -8) {
                //网络连接异常
                fetchLiveResult()
                showErrorDialog("请检查网络连接是否正常")
            } else {
                fetchLiveResult()
                showErrorDialog("直播推流异常，请重新开播")
            }
        }

        override fun onPushStatusUpdate(status: V2TXLiveDef.V2TXLivePushStatus?, msg: String?, extraInfo: Bundle?) {
            super.onPushStatusUpdate(status, msg, extraInfo)
            Log.i("TXLivePushEvent", "状态,$status, $msg, $extraInfo")
            // A successful connect is the only place the server is told the live has started;
            // startLiveToServer returns once isLiving is set, so reconnects do not report it
            // again. Push quality is reapplied on every connect.
            if(status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess){
                startLiveToServer()
                LivePushHelper.applyPushQuality(pusher)
            }
        }

        override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
            // A missing statistics object counts as 0 for both rates; for example a video rate of
            // 1200 and an audio rate of 64 are shown with a total of 1264.
            val videoBitrate = statistics?.videoBitrate ?: 0 //视频码率
            val audioBitrate = statistics?.audioBitrate ?: 0 //音频码率
            val bitrate = videoBitrate + audioBitrate //总码率(视频码率+音频码率)
            liveViewFragment.getTopFragment().updateNetSpeed(videoBitrate, audioBitrate, bitrate)
        }

        override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
            super.onWarning(code, msg, extraInfo)
            Log.i("TXLivePushEvent", "警告,$code, $msg, $extraInfo")

            // Codes not listed here are only logged.
            when(code) {
                -1301 -> {
                    //摄像头打开失败
                    ToastHelper.show(ToastUtils.make(), "摄像头打开失败")
                }
                -1302 -> {
                    //麦克风打开失败
                    ToastHelper.show(ToastUtils.make(), "麦克风打开失败")
                }
                1101 -> {
                    // Shows the network warning at the top of the screen with the duration
                    // argument 5000.
                    alert.show(this@LivePusher2Activity, Gravity.TOP, "你的网络环境不佳，请尽快更换网络，保证正常直播", 5000)
                }
                -1309 -> screenCapturePlugin.onCaptureUnsupported()
                -1308 -> {
                    screenCapturePlugin.onCaptureFailed()
                }
                -1319 ->{
                    //麦克风打开失败
                    ToastHelper.show(ToastUtils.make(), "麦克风打开失败")
                }
            }
        }
    }

    /**
     * Returns the inflated binding, so initBinding has to run before this is first called.
     */
    override fun getContentView(): ConstraintLayout {
        return binding.root
    }

    override fun initBinding() {
         binding = ActivityLivePusherBinding.inflate(layoutInflater)
    }

    /**
     * Turned off here because onCreate sets its own transparent status bar and fullscreen flags.
     */
    override fun isImmersiveEnabled() = false

    /**
     * 开始推流
     */
    fun startPush(){
        // A null pusher (for example in relay mode) gives -1 and takes the failure path. On 0 the
        // progress dialog stays up until startLive's success or failure closes it.
        val startPushCode = pusher?.startPush(liveRoom.rtmp_url) ?: -1
        if (startPushCode == 0) {
            ProgressManager.getInstance().showWithContext(this, "开启直播中")
            liveViewFragment.getBottomFragment().hideRelayControls()
        } else {
            ToastHelper.show(ToastUtils.make(), "开启直播失败")
            pusher?.stopPush()
        }
        // The microphone is started whatever startPush returned.
        pusher?.startMicrophone()
        SpUtils.putPref("is_read_protocol", true)
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * LiveSession.isLandscape changes only for landscape or portrait; any other value leaves it as
     * it was. It is updated before push quality is reapplied, so the reapplied settings see the
     * new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val phoneOrientation = newConfig.orientation
        when (phoneOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                LiveSession.isLandscape = true
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                LiveSession.isLandscape = false
            }
        }
        LivePushHelper.applyPushQuality(pusher)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().init()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // In landscape, whenever the system bars become visible again (visibility 0) they are
        // hidden; in portrait the listener does nothing.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (!LiveSession.isLandscape) return@setOnSystemUiVisibilityChangeListener
            if (visibility != 0) return@setOnSystemUiVisibilityChangeListener
            DrawableUtils.setSystemBarsVisible(window, false)
        }
        // Must run first: it fills liveRoom and the LiveSession ids that the config request, the
        // plugins and the player URL all read.
        parseIntent()
        // Each registration is bound to this activity's lifecycle, and onEvent handles all nine
        // codes.
        EventBus.register(EventCodes.SCREEN_CAPTURE_CHANGED).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.START_PUSH).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.BOTTOM_ACTION).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.BROADCAST_CHANGED).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.SHARE).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.VISITOR_SPEAK_CHANGED).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.VISITOR_MANAGER_SPEAK_CHANGED).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.EAR_MONITOR).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        EventBus.register(EventCodes.LIVE_SETTING_CHANGED).apply {
            bindLifecycle(this@LivePusher2Activity)
            setListener(this@LivePusher2Activity)
        }
        // Asynchronous; the overlay fragment and the MQTT connection only appear once this request
        // succeeds or is retried.
        loadLiveInit()
        orientationHelper = OrientationHelper(this)
        initPlugins()
        initBeautyPopupWindow()
        // Relay mode plays the room's original stream URL, or an empty string if it has none.
        // Otherwise a pusher is created and the camera preview starts, but pushing waits for a
        // START_PUSH event.
        if(LiveSession.isBroadcast){
            initPlayer()
            val url = liveRoom.steamUrl?.origin ?: ""
            startPlay(url)
        }else{
            initPusher()
            startCameraPreview()
        }
    }

    override fun onDestroy() {
        // Chat is closed and the heartbeat removed before the pusher and player are released, and
        // LiveSession.reset runs last so the session state is cleared only after everything that
        // reads it is torn down.
        MqttClientManager.getInstance().disconnect()
        MqttClientManager.getInstance().close()
        handler.removeMessages(1)
        releasePusher()
        releasePlayer()
        binding.txVideoView.onDestroy()
        LiveSession.reset()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Audio, video and background music are paused only while live, and only when this is not
        // a jump to an in-app screen, background pushing is off, and the screen is not being
        // recorded. Screen recording keeps pushing while in the background.
        if (LiveSession.isLiving && !LiveSession.isInnerJump && !LiveSession.keepPushInBackground && !LiveSession.isScreenCapture) {
            pusher?.pauseAudio()
            pusher?.pauseVideo()
            liveViewFragment.getFloatingFragment()?.pauseMusic()
        }
        beautyListener.disableMotion()
    }

    override fun onResume() {
        super.onResume()
        // Mirrors onPause's conditions: the push status is rechecked (without the show flag) only
        // after a real pause of a live push. isInnerJump is cleared after every resume, so it
        // covers only one trip to an inner screen.
        if (pusher != null && paused && LiveSession.isLiving) {
            if (!LiveSession.isInnerJump) {
                if (!LiveSession.keepPushInBackground) {
                    if(!LiveSession.isScreenCapture){
                        checkPushStatus()
                    }
                }
            }
        }
        beautyListener.enableMotion()
        paused = false
        LiveSession.isInnerJump = false
    }


    //起播
    private fun startPlay(url: String){
        // Does nothing outside relay mode. Any current playback is stopped before the new URL
        // starts, and a non-zero start result is only logged.
        val player = player?: return
        player.setMute(false)
        if(player.isPlaying){
            player.stopPlay(true)
        }
        val r = player.startLivePlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        Log.i("kent", "开始播放地址：$url")
        if (r != 0) {
            Log.e("kent", "播放地址 {$url} 失败")
        }
    }

    private fun initPlugins() {
        // Each plugin gets the shared pusherProvider and is registered with the base activity
        // through addPlugin.
        pkPlugin = LivePkPlugin(pusherProvider)
        addPlugin(pkPlugin)
        meetingPlugin = MeetingPlugin(pusherProvider)
        addPlugin(meetingPlugin)
        screenCapturePlugin = ScreenCapturePlugin(pusherProvider)
        addPlugin(screenCapturePlugin)
    }

    //初始化推流对象
    private fun initPusher() {
        // The observer is attached before the instance is published. It is also registered with
        // LiveSessionManager and its audio effect manager stored in LiveSession; releasePusher
        // releases the manager.
        val mPusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        mPusher.setRenderView(binding.txVideoView)
        mPusher.setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault)
        mPusher.setObserver(pusherObserver)
        pusher = mPusher
        LiveSessionManager.getInstance().setPusher(mPusher)
        LiveSession.audioEffectManager = mPusher.getAudioEffectManager()
    }

    //初始化播放对象
    private fun initPlayer(){
        // Hardware decoding with full-fill rendering into the same view the pusher uses, so only
        // one of them should own the view at a time; the switch methods release the other first.
        val listener = LivePlayListener()
        player = TXLivePlayer(this)
        player?.enableHardwareDecode(true)
        player?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        player?.setPlayListener(listener)
        player?.setPlayerView(binding.txVideoView)
    }

    /**
     * 开启摄像头预览
     */
    private fun startCameraPreview() {
        binding.txVideoView.visibility = View.VISIBLE
        // Mirroring follows the saved "live_mirror2" preference (default true) and is applied
        // before the camera starts.
        setMirror(SpUtils.getPref("live_mirror2", true))
        pusher?.startCamera(mirrorEnabled)
    }

    /**
     * 获取直播配置信息
     */
    private fun loadLiveInit() {
        val map = LiveSession.commonParams()
        HttpManager.getInstance().create(Api::class.java)
            .initLive(map)
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle<LiveInit>())
            .subscribe(object : ToastErrorSubscriber<LiveInit>(){
                override fun onSuccess(result: LiveInit) {
                    // The config flags are copied into LiveSession, where other code reads them
                    // instead of liveInit.
                    LiveSession.isSysMain = result.isSysMain
                    LiveSession.isOfficial = result.is_official
                    LiveSession.atmosphereIcon = result.atmosphere_icon
                    LiveSession.showPlayback = result.show_playback
                    liveInit = result
                    // Resets the barrage position to -1 on both axes each time the config loads.
                    liveInit?.barrage?.run {
                        top = -1f
                        left = -1f
                    }
                    liveInit?.run {
                        SpUtils.putPref("live_msg_size", barrage_size)
                    }
                    // Keeps the saved definition only if the server still offers it. For example,
                    // saved 3 with a resolution list of [1, 2] becomes 1, the first entry. With no
                    // list, contains gives null, which is not false, so nothing changes.
                    val defaultDefinition = (SpUtils.getPref("live_definition", 3) as Number).toInt()
                    if(liveInit?.resolution?.contains(defaultDefinition) == false) {
                        SpUtils.putPref("live_definition", liveInit?.resolution?.get(0) ?: 1)
                    }
                    BUtils.setLiveInit(liveInit)
                    BUtils.setLiveRoom(liveRoom)
                    // The overlay needs liveInit to be set, so it is added only here, after the
                    // fields above are filled.
                    showLiveViewFragment()
                    connectMqtt(result)
                    // Both server flags mean enabled only when they equal 2; any other value turns
                    // the plugin option off.
                    pkPlugin.setNeverReceive(result.never_receive == 2)
                    meetingPlugin.setReceiveEnabled(result.acc_never_receive == 2)
                }

                // Without the config the screen cannot work, so the only choices are retrying the
                // same request or leaving the activity.
                override fun onFailure(e: Exception) {
                    val confirmDialog = ConfirmDialog(this@LivePusher2Activity)
                    confirmDialog.message("数据初始化失败")
                    confirmDialog
                        .setPositiveButton(R.string.retry){dialog, _->
                            dialog.dismiss()
                            //重新获取直播信息
                            loadLiveInit()
                        }
                        .setNegativeButton(R.string.exit){ _, _->
                            finish()
                        }
                        .show()
                }
            })
    }

    /**
     * 获取直播配置信息
     */
    private fun refreshLiveInit() {
        // A lighter reload used after a relay change: only the two admin flags and liveInit are
        // refreshed, then passed to the floating fragment. Failures are ignored and the old
        // liveInit stays.
        val map = LiveSession.commonParams()
        HttpManager.getInstance().create(Api::class.java)
            .initLive(map)
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle<LiveInit>())
            .subscribe(object : ToastErrorSubscriber<LiveInit>(){
                override fun onSuccess(result: LiveInit) {
                    LiveSession.isSysMain = result.isSysMain
                    LiveSession.isOfficial = result.is_official
                    liveInit = result

                    liveViewFragment.getFloatingFragment()?.updateLiveInit(liveInit!!)
                }

                override fun onFailure(e: Exception) {
                }
            })
    }

    /**
     * 获取直播结束数据
     */
    private fun fetchLiveResult(finish: Boolean = false) {
        // Asks the server to stop the live and keeps the summary, stamped with the current liveId.
        // Only when finish is true does it go on to the end screen.
        val map = LiveSession.commonParams()
        HttpManager.getInstance().create(Api::class.java)
            .stopLive(map)
                .compose(getLifecycleProvider().bindToLifecycle<LiveResult>())
                .compose(HttpManager.applySchedulers())
                .compose(HttpManager.handleResult())
                .subscribe(object : HttpCallback<LiveResult>(){
                    override fun onSuccess(result: LiveResult) {
                        liveResult = result
                        liveResult?.liveId = LiveSession.liveId
                        if(finish) finishWithResult()
                    }

                })
    }

    /**
     * 处理返回
     */
    private fun handleBack() {
        // While live, the first back press asks for confirmation unless the end summary has
        // already arrived; otherwise it behaves like a normal back press.
        if(LiveSession.isLiving){
            if(null == liveResult) showEndLiveDialog()
            else finishWithResult()
        }else{
            super.onBackPressed()
        }
    }

    //设置推流画面镜像
    private fun setMirror(mirror: Boolean) {
        // Sets the preview mirror and the encoder mirror from the same flag, so the host's preview
        // and the viewers' image match.
        if (mirror) {
            pusher?.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable)
        } else {
            pusher?.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
        }
        pusher?.setEncoderMirror(mirror)
    }

    override fun onEvent(event: EventData) {

        if(event.isEvent(EventCodes.SCREEN_CAPTURE_CHANGED)){
            // The event's boolean defaults to false. The branch follows the current
            // LiveSession.isScreenCapture: entering capture stops the camera and leaving restarts
            // the preview, in both cases only when the flag is false.
            val isFront = event.getValueOrDefault(Boolean::class.javaObjectType, false)
            if (LiveSession.isScreenCapture) {
                if (!isFront) {
                    pusher?.stopCamera()
                    screenCapturePlugin.showRecordingView(false)
                }
                liveViewFragment.getMessageFragment()?.updateWelcomeMessage(true)
                liveViewFragment.getFloatingFragment()?.setMusicDisplayVisible(false)
            } else {
                if (!isFront) {
                    startCameraPreview()
                    screenCapturePlugin.resetRecordingView()
                }
                liveViewFragment.getMessageFragment()?.updateWelcomeMessage(false)
                liveViewFragment.getFloatingFragment()?.setMusicDisplayVisible(true)
            }
        }
        else if(event.isEvent(EventCodes.START_PUSH)){
            // One start button serves three modes: in relay mode it stops the relay, in screen
            // mode it asks for capture permission first, and otherwise it pushes the camera at
            // once.
            if(LiveSession.isBroadcast) unbindBroadcast()
            else if(LiveSession.isScreenCapture) screenCapturePlugin.startPermissionFlow()
            else startPush()
        }
        else if(event.isEvent(EventCodes.BOTTOM_ACTION)){
            // Bottom bar actions are numbered 0 to 4; any other value is ignored.
            val type = event.getValue(Int::class.javaObjectType) as Int
            when(type){
                0->{
                    liveViewFragment.getFloatingFragment()?.hideCommodity()
                }
                1->{
                    //展示美颜布局
                    beautyPopupWindow.showPopup()
                    liveViewFragment.getBottomFragment().hideLiveControls()
                    liveViewFragment.getMessageFragment()?.setRecyclerVisible(false)
                }
                2->{
                    //转播
                    if(liveRoom.live_status == 1 && liveRoom.push_device == 1) {
                        showDesktopLivingDialog()
                        return
                    }
                    // isInnerJump stops onPause from pausing the push while the relay screen is
                    // open, and isLivingBeforeBroadcast records whether the host was live so the
                    // BROADCAST_CHANGED handler can restore the layout.
                    LiveSession.isInnerJump = true
                    LiveSession.isLivingBeforeBroadcast = LiveSession.isLiving
                    val bundle = Bundle()
                    bundle.putBoolean("YjYinLiu",true)
                    ActivityUtils.startActivity(bundle, this@LivePusher2Activity, SetBroadcastActivity::class.java)
                }
                3 -> CommodityManagerDialog.newInstance(0).show(supportFragmentManager, "javaClass")
                4 -> {
                    liveViewFragment.getBottomFragment().hideLiveControls()
                    showMoreMenu()
                }

            }
        }
        else if(event.isEvent(EventCodes.BROADCAST_CHANGED)) {
            // The payload holds the stream URL at index 0 and a re-push flag at index 1. An empty
            // URL means returning to pushing, which also starts the push if the flag is set; a
            // non-empty URL switches to playing it.
            val steamUrl = event.getValue<String>(0)
            if (TextUtils.isEmpty(steamUrl)) {
                refreshLiveInit()
                val rePush = event.getValue<Boolean>(1)
                if (rePush) {
                    switchToPusher()
                    startPush()
                } else {
                    switchToPusher()
                }
            } else {
                refreshLiveInit()
                switchToPlayer(steamUrl)
                if (LiveSession.isLivingBeforeBroadcast) {
                    getMessageFragment()?.shiftRecyclerUp()
                    liveViewFragment.getTopFragment().onBroadcastChanged()
                }
            }
        }
        // 是否允许游客发言
        else if(event.isEvent(EventCodes.VISITOR_SPEAK_CHANGED)){
            // Updates the cached speak setting so the settings screen, opened from the more menu,
            // gets the current value.
            EventExt.handleEvent(event) { liveInit?.visitor_speak = event.getValue(Int::class.javaObjectType) as Int }
        }
        // 是否允许游客发言 管理员
        else if(event.isEvent(EventCodes.VISITOR_MANAGER_SPEAK_CHANGED)){
            EventExt.handleEvent(event) { liveInit?.visitor_manager_speak = event.getValue(Int::class.javaObjectType) as Int }
        }
        else if(event.isEvent(EventCodes.SHARE)){
            val isDimEnable = event.getValueOrDefault(Boolean::class.javaObjectType, false)
            // No share dialog appears until the config with share info has loaded.
            val shareInfo = liveInit?.shareInfo ?: return
            ShareDialog.newInstance(shareInfo, LiveSession.liveId, "1").apply {
                setCustomVisible(true)
                setDimmed(isDimEnable)
                // A share that leaves the app marks an inner jump, so onPause will not pause the
                // push while sharing.
                setOnShareInvokeResultListener{ type, invoked ->
                    setShareFlag(type, invoked)
                }
                show(supportFragmentManager,"ShareDialog")
            }
        }
        // 耳返开关
        else if(event.isEvent(EventCodes.EAR_MONITOR)){
            val enable = event.getValueOrDefault(Boolean::class.javaObjectType, false)
            // Does nothing in relay mode, where there is no pusher.
            pusher?.let { it.audioEffectManager.enableVoiceEarMonitor(enable) }
        }
        else if(event.isEvent(EventCodes.LIVE_SETTING_CHANGED)){
            val code = event.getValue<Int>(0)
            // Code 0 saves the new definition and reapplies push quality. Code 1 changes the
            // message text size locally and sends it to the server on the IO dispatcher, ignoring
            // the reply.
            if(code == 0) {
                SpUtils.putPref("live_definition", event.getValue<Int>(1))
                //推流的码率，帧率，分辨率
                LivePushHelper.applyPushQuality(pusher)
                ToastHelper.show(ToastUtils.make(), "切换成功")
            }
            else if(code == 1){
                val scale = event.getValue<Int>(1)
                SpUtils.putPref("live_msg_size", scale)
                val fragment = getMessageFragment()
                fragment?.setMessageTextSize(scale)
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        ApiServiceProvider.getService()
                            .setBarrageSize(LiveSession.liveId, scale)
                    }
                }
            }
        }
    }

    internal fun showNoticeFansDialog() {
        // Confirming sends the request with check off ("0"), unlike the automatic call after going
        // live, which sends "1".
        ConfirmDialog(this)
                .title("通知粉丝看直播")
                .message("给您的粉丝推送开播通知，30分钟内不可重复推送。")
                .setPositiveButton("确定"){
                    dialog, _->
                    dialog.dismiss()
                    noticeFans(false)
                }
                .setNegativeButton("取消",null)
                .show()
    }

    //停止转播
    private fun unbindBroadcast() {
        // On an ok reply the relay state is cleared, the screen switches back to the camera
        // pusher, and the host is asked whether to start pushing; "No" stops screen recording.
        // Otherwise the server's error, or a fallback text, is shown.
        lifecycleScope.launch {
            val resp: BaseResp? = withContext(Dispatchers.IO) {
                ApiServiceProvider.getService()
                    .stopTrans(LiveSession.wid, LiveSession.liveId)
            }
            if (resp != null && resp.ok) {
                ToastHelper.show(ToastUtils.make(), "已停止转播")
                LiveSession.isBroadcast = false
                LiveSession.broadcastName = ""
                refreshLiveInit()
                switchToPusher()
                if (LiveSession.isLivingBeforeBroadcast) {
                    getMessageFragment()?.shiftRecyclerUp()
                    liveViewFragment.getTopFragment().onBroadcastChanged()
                }
                ConfirmDialog(this@LivePusher2Activity)
                    .message("转播结束，是否开启直播？")
                    .setPositiveButton("是"){
                        dialog,_-> dialog.dismiss()
                        startPush()
                    }
                    .setNegativeButton("否"){
                            _, _->
                        screenCapturePlugin.stopRecording()
                    }.show()
            } else {
                BUtils.showToast(resp?.error ?: "请求失败")
            }
        }

    }

    fun getMessageFragment(): ChildViewMessageFragment? {
        return liveViewFragment.getMessageFragment()
    }

    /**
     * Subscribes to the room topic and the common topic. The broker address comes from the
     * "mqtt_server_uri" preference (default empty), and the listener is set after connect is
     * requested.
     */
    private fun connectMqtt(init: LiveInit) {
        val topic = arrayOf(init.topic, init.commonTopic)
        val mqttClientManager : MqttClientManager = MqttClientManager.getInstance()

        mqttClientManager.init(SpUtils.getPref("mqtt_server_uri", ""), init.clientId)
        mqttClientManager.connect(MqttClientManager.createOptionsProvider())
        mqttClientManager.setListener(ChatMessageDispatcher(topic, this))

    }

    /**
     * 参数注入和初始化
     */
    private fun parseIntent() {
        // The "LiveInfo" extra is required; without it the activity shows a toast and finishes.
        val param = intent.getParcelableExtra<LiveRoom>("LiveInfo")
        if (param == null) {
            ToastHelper.show(ToastUtils.make(), "Intent Missing Parameters LiveInfo")
            finish()
            return
        }
        liveRoom = param
        // The "plus_url" preference is always overwritten, with an empty string when the room has
        // none, so an earlier room's value does not carry over.
        val plusUrl = liveRoom.u_plus_url
        if(plusUrl?.isNotEmpty() == true) {
            SpUtils.putPref("plus_url", liveRoom.u_plus_url)
        }
        else{
            SpUtils.putPref("plus_url", "")
        }

        LiveSession.liveId = liveRoom.id
        LiveSession.wid = liveRoom.wid
        LiveSession.groupId = liveRoom.group_id
        LiveSession.unid = liveRoom.unid
        LiveSession.isBroadcast = liveRoom.is_trans
        LiveSession.broadcastName = liveRoom.be_trans_live_name
    }

    /**
     * sub_type 0 stops pushing at once and shows a dialog that cannot be cancelled and closes the
     * screen; any other sub_type is only a reminder that closes itself.
     */
    internal fun handleMutedMessage(msg: ChatMsg) {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setCancelable(false)
        confirmDialog.message(msg.msg.content)
        if (msg.msg.sub_type == 0) {
            releasePusher()
            confirmDialog.title("禁播中")
            confirmDialog.setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        } else {
            confirmDialog.title("管理员提醒")
            confirmDialog.setPositiveButton("我知道了") { dialog, _ ->
                dialog.dismiss()
            }
        }
        confirmDialog.show()
    }

    internal fun handleKickMessage(msg: ChatMsg) {
        // Messages without content are ignored. sub_type 1 closes the screen at once and opens the
        // error screen with the application context, because this activity is finishing; other
        // types wait for the host to confirm.
        if (msg.msg.content.isNullOrBlank()) return
        if (msg.msg.sub_type == 1) {
            releasePusher()
            finish()
            ErrorResponseInterceptor.startErrorActivity(TKApplication.instance, msg.msg.content)
        } else {
            val confirmDialog = ConfirmDialog(this)
            confirmDialog.setCancelable(false)
            confirmDialog.message(msg.msg.content)
            confirmDialog.setPositiveButton("确定") { dialog, _ ->
                releasePusher()
                dialog.dismiss()
                finish()
            }
            confirmDialog.show()
        }
    }

    /**
     * 加载直播界面 Fragment
     */
    private fun showLiveViewFragment() {
        // The overlay is added on top of the window content. After commit it gets the pusher's
        // audio effect manager, which is null in relay mode.
        liveViewFragment = LiveBaseViewFragment()
        liveViewFragment.setData(liveRoom, liveInit!!)

        supportFragmentManager
            .beginTransaction()
            .add(android.R.id.content, liveViewFragment)
            .runOnCommit {
                liveViewFragment.getFloatingFragment()?.setAudioEffectManager(pusher?.audioEffectManager)
            }.commit()
    }

    //初始化美颜弹窗
    private fun initBeautyPopupWindow() {
        // Closing the beauty popup shows the message list again at once and brings back the bottom
        // controls after 200 ms.
        val listener = PopupWindow.OnDismissListener {
            liveViewFragment.getMessageFragment()?.setRecyclerVisible(true)
            handler.postDelayed({
                liveViewFragment.getBottomFragment().showLiveControls()
            },200)
        }
        beautyPopupWindow = BeautyPopupWindow(this).apply {
            setOnDismissListener(listener)
            setOnBeautyChangedListener(beautyListener)
        }
    }

    /**
     * 询问是否结束直播
     */
    private fun showEndLiveDialog() {
        // Ending stops PK and recording, then releases the pusher, which clears isLiving.
        // fetchLiveResult(true) opens the end screen only when the server's summary arrives.
        ConfirmDialog(this@LivePusher2Activity)
            .message("是否结束直播?")
            .setPositiveButton("继续直播") { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton("结束") { _, _ ->
                pkPlugin.onPkEnded()
                screenCapturePlugin.stopRecording()
                //停止推流
                releasePusher()
                fetchLiveResult(true)
            }.show()
    }

    private fun showMoreMenu() {
        // Both listeners are cleared on dismiss, and the bottom controls come back 200 ms later,
        // as with the beauty popup.
        val dialog = MoreMenuDialog(this)
        dialog.setOnItemEventListener(moreItemListener)
        dialog.setOnDismissListener {
            dialog.setOnItemEventListener(null)
            dialog.setOnDismissListener(null)
            handler.postDelayed({
                liveViewFragment.getBottomFragment().showLiveControls()
            },200)
        }
        // Items whose data is missing (no config, empty URL) are passed as hidden.
        dialog.showMenu(
            liveInit?.pk_show ?: false,
            liveInit?.acc_show ?: false,
            !TextUtils.isEmpty(liveRoom.statistic_url),
            !TextUtils.isEmpty(liveRoom.order_top_url),
            liveRoom.redpaper_show,
            !TextUtils.isEmpty(liveInit?.union_url),
            liveRoom.has_u_plus,
            liveInit?.show_notice ?: false,
            liveInit?.is_official ?: false
        )
    }

    private fun showDesktopLivingDialog() {
        ConfirmDialog(this)
                .title("电脑端正在直播中")
                .message("请先关闭电脑端直播，返回列表")
                .setPositiveButton("知道了"){
                    dialog, _-> dialog.dismiss()
                }
                .show()
    }

    /**
     * Shows the stop overlay and stops the stream and screen capture, but keeps the activity open
     * and does not change isLiving; the summary is fetched without moving to the end screen.
     */
    internal fun forceStopPush() {
        binding.pushStopView.visibility = View.VISIBLE
        pusher?.stopPush()
        pusher?.stopScreenCapture()
        fetchLiveResult()
    }

    /**
     * Returns once the server has already been told. A "RepayType" extra, when present, is sent as
     * "repay", and the start request is sent one second after connect success.
     */
    private fun startLiveToServer() {
        if (LiveSession.isLiving) return
        val params = LiveSession.commonParams()
        val repayType = intent.getIntExtra("RepayType", -1)
        if (repayType != -1) {
            params["repay"] = repayType.toString()
        }
        lifecycleScope.launch {
            delay(1000)
            startLive(params)
        }
    }

    private fun noticeFans(check : Boolean){
        val params = LiveSession.commonParams()
        // The check flag is sent as "1" or "0", and NoticeFansCallback receives the same flag to
        // handle the reply.
        params["check"] = if(check) "1" else "0"
        HttpManager.getInstance().create(Api::class.java)
            .noticeFans(params)
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle<BaseResult>())
            .subscribe(NoticeFansCallback(check, this))
    }

    private fun startLive(params: Map<String, String>) {
        // The request times out after 20 seconds.
        HttpManager.getInstance().create(Api::class.java)
            .startLive(params)
            .timeout(20L, TimeUnit.SECONDS)
            .compose(getLifecycleProvider().bindToLifecycle<BaseResult>())
            .compose(HttpManager.applySchedulers())
            .subscribe(object : HttpCallback<BaseResult>(){
                // Only a successful start marks the session live and starts the heartbeat with its
                // longer first delay of 2 minutes.
                override fun onSuccess(result: BaseResult) {
                    ProgressManager.getInstance().dismiss()
                    LiveSession.isLiving = true
                    liveViewFragment.getMessageFragment()?.resetMessageList()
                    liveViewFragment.getTopFragment().onLiveStarted()
                    liveViewFragment.getFloatingFragment()?.showCommodity()
                    scheduleHeartbeat(true)
                    //开播提示弹窗
                    if (liveInit?.show_notice == true) noticeFans(true)
                }

                // A failure undoes the start: the progress dialog is closed, the relay controls
                // come back, and the stream and any screen capture are stopped. Server error
                // 50000010 shows the computer-is-live dialog, 40003 shows the ban notice, and
                // other errors show a toast.
                override fun onFailure(e: Exception) {
                    ProgressManager.getInstance().dismiss()
                    liveViewFragment.getBottomFragment().showRelayControls()
                    pusher?.stopPush()
                    if(LiveSession.isScreenCapture){
                        pusher?.stopScreenCapture()
                        screenCapturePlugin.resetRecordingView()
                    }
                    if (e is DownloadException){
                        if(e.code == 50000010){
                            showDesktopLivingDialog()
                        }
                        else if(e.code == 40003){
                            showMutedNotice(e.message)
                        }
                        else
                            ToastHelper.show(ToastUtils.make(), e.message ?: "异常")
                    }else
                        ToastHelper.show(ToastUtils.make(), DrawableUtils.getHttpExceptionMessage(e))
                }
            })
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // Mirroring stays on only if both the preference and the new flag are true. For example,
        // with the preference true, a switch that sets the flag to false turns mirroring off.
        mirrorEnabled = !mirrorEnabled
        var enabled : Boolean = SpUtils.getPref("live_mirror2", true)
        if(!mirrorEnabled) enabled = false
        pusher?.run {
            PusherUtils.switchCameraAndMirror(this, enabled, mirrorEnabled)
        }
    }

    private fun switchToPlayer(url: String) {
        // Both objects are released first, so the video view has only the new player attached.
        releasePusher()
        releasePlayer()
        initPlayer()
        startPlay(url)
        liveViewFragment.getBottomFragment().updateLiveState()
    }

    private fun switchToPusher() {
        // Camera preview restarts, but pushing does not; callers that want to go live call
        // startPush afterwards.
        releasePlayer()
        initPusher()
        startCameraPreview()
        liveViewFragment.getBottomFragment().updateLiveState()
        liveViewFragment.getBottomFragment().switchLiveMode(LiveSession.isScreenCapture)
    }

    fun getFloatingFragment(): ChildViewFloatingFragment? {
        return liveViewFragment.getFloatingFragment()
    }

    private fun checkPushStatus(show: Boolean = false){
        // Polls the server's live status. HeartbeatCallback gets the show flag, which is true for
        // heartbeats and false for resume checks.
        HttpManager.getInstance().create(Api::class.java)
            .isLive(LiveSession.commonParams())
            .compose(getLifecycleProvider().bindToLifecycle<CommonResult>())
            .compose(HttpManager.applySchedulers())
            .subscribe(HeartbeatCallback(show, this))
    }

    //定时检查推流状态
    private fun scheduleHeartbeat(longDelay: Boolean = false) {
        // Delays are 120000 ms for the first beat after going live and 60000 ms otherwise.
        handler.sendEmptyMessageDelayed(1, if(longDelay) 2*60*1000L else 60*1000L)
    }

    private fun setShareFlag(type: Int, invoked: Boolean){
        LiveSession.isInnerJump = invoked
    }

    private fun releasePlayer(){
        // Detaches the listener and the view so the released player holds no reference to this
        // activity's view.
        player?.run {
            setPlayListener(null)
            stopPlay(true)
            setPlayListener(null)
            setPlayerView(null)
        }
        player = null
    }

    private fun releasePusher(){
        // Clears the motion template and stops the camera, and stops the push only if it is
        // running. The pusher manager is released and isLiving cleared, even when no pusher
        // existed.
        pusher?.run {
            this.beautyManager.setMotionTmpl(null)
            stopCamera()
            if(this.isPushing() == 1) this.stopPush()
        }
        pusher = null
        LiveSessionManager.getInstance().release()
        LiveSession.isLiving = false
    }

    internal fun showErrorDialog(s: String) {
        // Only one error dialog at a time; the dismiss listener clears activeDialog, so a later
        // error can show again.
        if (activeDialog?.isShowing == true) return
        val confirmDialog = ConfirmDialog(this)
        activeDialog = confirmDialog
        confirmDialog.message(s)
        confirmDialog.setPositiveButton(R.string.confirm) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        confirmDialog.setOnDismissListener {
            activeDialog = null
        }
        confirmDialog.setCancelable(false)
        confirmDialog.show()
    }

    private fun showMutedNotice(s: String?) {
        ConfirmDialog(this)
            .title("禁播中")
            .message(s)
            .setPositiveButton("知道了") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun finishWithResult(){
        // The end screen gets the summary with showStatistics set when the room has a statistics
        // URL; super.onBackPressed then closes this activity.
        liveResult?.showStatistics = !TextUtils.isEmpty(liveRoom.statistic_url)
        val bundle = Bundle()
        bundle.putSerializable("Live_Result", liveResult)
        ActivityUtils.startActivity(bundle, this, LiveEndActivity::class.java)
        super.onBackPressed()
    }

    private val moreItemListener = object : MoreMenuDialog.OnItemEventListener {

        // Every branch ends by dismissing the menu, except the welfare item, which dismisses it
        // itself when it returns early. Items that open another screen set isInnerJump first so
        // the push is not paused.
        override fun onItemClick(dialog: MoreMenuDialog, item: MoreItem) {
            when(item.type) {
                0 -> {
                    pkPlugin.showLinkListDialog()
                }
                1 -> {
                    liveViewFragment.getMessageFragment()?.showInputDialog()
                }
                //直播设置
                6 -> {
                    LiveSession.isInnerJump = true
                    val bundle = Bundle()
                    bundle.putParcelable("LiveInfo", liveRoom)
                    bundle.putParcelable("Flux", liveViewFragment.getTopFragment().fluxInfo)
                    bundle.putInt("VisitorSpeak",liveInit?.visitor_speak?:1)
                    bundle.putInt("visitor_manager_speak",liveInit?.visitor_manager_speak?:0)
                    ActivityUtils.startActivity(bundle, this@LivePusher2Activity, LiveSettingActivity::class.java)
                }
                //通知粉丝
                3 -> {
                    // Fans can be notified only while live here, or while the room reports
                    // live_status 1 with push_device 1.
                    if(LiveSession.isLiving) noticeFans(true)
                    else{
                        if(liveRoom.live_status ==1 && liveRoom.push_device == 1)
                            noticeFans(true)
                        else ToastHelper.show(ToastUtils.make(), "开播后才可通知粉丝")

                    }
                }
                4 -> {
                    liveViewFragment.getFloatingFragment()?.showAdCategoryWithActivity()
                }
                2 -> {
                        EventBus.obtain(EventCodes.SHARE).post()
                }
                //禁播用户列表
                5 -> {
                    MuteUserListDialog.newInstance().show(supportFragmentManager, "MuteUserListDialog")
                }
                //切换视频直播与录屏直播
                9 -> {
                    val confirmDialog = ConfirmDialog(this@LivePusher2Activity)
                    // The dialog offers the opposite of the current mode: leaving screen capture
                    // stops recording and switches the bottom bar, while entering it starts the
                    // permission flow.
                    if(LiveSession.isScreenCapture){
                        confirmDialog.title("开始视频直播")
                        confirmDialog.message("将开启摄像头直播。")
                        confirmDialog.setPositiveButton("确定") {
                                dialog, _->
                            dialog.dismiss()
                            screenCapturePlugin.stopRecording()
                            liveViewFragment.getBottomFragment().switchLiveMode(false, true)
                        }.setNegativeButton("取消", null)
                    }
                    else {
                        confirmDialog.title("开始录屏直播")
                        confirmDialog.message("将截取手机屏幕上显示的所有内容直播。")
                        confirmDialog
                            .setPositiveButton("确定") {
                                    dialog, _ ->
                                dialog.dismiss()
                                screenCapturePlugin.startPermissionFlow()
                            }
                            .setNegativeButton("取消", null)
                    }
                    confirmDialog.show()
                }
                //直播红包配置
                10 ->{
                    RedEnvelopeConfigDialog().show(supportFragmentManager, "RedEnvelopeConfigDialog")
                }
                //直播数据
                11 ->{
                    LiveSession.isInnerJump = true
                    CommonWebActivity.start(
                        this@LivePusher2Activity,
                        liveRoom.statistic_url,
                        liveRoom.id,
                        liveRoom.wid,
                        liveRoom.group_id,
                        liveRoom.unid)
                }
                12 -> {
                    LiveSession.isInnerJump = true
                    CommonWebActivity.startWithRefresh(
                        this@LivePusher2Activity,
                        liveRoom.order_top_url,
                        liveRoom.id,
                        liveRoom.wid,
                        liveRoom.group_id,
                        liveRoom.unid, false)
                }
                //直播回看
                13 ->{
                    LiveSession.isInnerJump = true
                    startActivity(Intent(this@LivePusher2Activity, PlaybackActivity::class.java))
                }
                //多人连麦
                14 -> {
                    meetingPlugin.showLinkDialog()
                }
                //联合
                15 -> {
                    LiveSession.isInnerJump = true
                    CommonWebActivity.startWithRefresh(
                        this@LivePusher2Activity,
                        liveInit?.union_url,
                        liveRoom.id,
                        liveRoom.wid,
                        liveRoom.group_id,
                        liveRoom.unid, false)
                }
                //切换摄像头
                17 ->
                    switchCamera()
                //福利
                18 -> {
                    //正在直播中，或者推流的时候
                    if(!LiveSession.isLiving && (liveRoom.live_status != 1 || liveRoom.push_device != 1)){
                        ToastHelper.show(ToastUtils.make(), "福利功能只有在直播中才能使用")
                        dialog.dismiss()
                        return
                    }
                    LiveSession.isInnerJump = true
                    val bundle = Bundle()
                    bundle.putString("URL", liveInit?.welfare_url)
                    ActivityUtils.startActivity(bundle, this@LivePusher2Activity, CommonWeb2Activity::class.java)
                }
                //U+
                19-> {
                    LiveSession.isInnerJump = true
                    val bundle = Bundle()
                    bundle.putString("URL", liveRoom.u_plus_url)
                    ActivityUtils.startActivity(bundle, this@LivePusher2Activity, CommonWeb2Activity::class.java)
                }
                //背景音乐
                20 ->{
                    MusicDialog().show(supportFragmentManager, "javaClass")
                }
            }
            dialog.dismiss()
        }

        override fun onItemCheckedChanged(dialog: MoreMenuDialog, item: MoreItem) {
            when(item.type) {
                7 -> {
                    // Without a pusher the toggle is ignored and the preference is not saved.
                    if (pusher == null) return
                    SpUtils.putPref("live_mirror2", item.isChecked)
                    pusher?.run {
                        PusherUtils.setMirror(this, item.isChecked, mirrorEnabled)
                    }
                }
                16 -> {
                    // The dismiss is posted to the window so it runs after this callback returns.
                    // Turning landscape on needs a confirmation that cannot be cancelled; turning
                    // it off goes back to portrait at once.
                    window.decorView.post {
                        dialog.dismiss()
                    }
                    if(item.isChecked) {
                        val confirmDialog = ConfirmDialog(this@LivePusher2Activity)
                            .title("切换到横屏直播")
                        confirmDialog.message("横屏直播时，PK、直播连线、房间广告等功能将不可用。")
                        val landscapeDialog = confirmDialog
                            .setPositiveButton("我知道了") { dialog13, _ ->
                                dialog13.dismiss()
                                orientationHelper.toLandscape()
                            }
                        landscapeDialog.setCancelable(false)
                        landscapeDialog.show()
                    }
                    else {
                        orientationHelper.toPortrait()
                    }
                }
            }
        }
    }

}
