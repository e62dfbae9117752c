/*
 * Runs the anchor's live screen. It either pushes the camera or the screen through a TXLivePusher
 * or, for a relayed room, plays another stream through a TXLivePlayer in the same video view.
 * onCreate copies the LiveRoom extra into LiveSession and fetches LiveInit; only when that request
 * succeeds does it build the LiveBaseViewFragment and connect MQTT, and most handlers here use
 * liveViewFragment, so they assume that step has finished. A start runs START_LIVE, startPushing,
 * push event 1002, refreshLiveRepay and requestEndLive, whose success sets LiveSession.isLiving
 * and starts the status poll on the handler. Ending runs releasePusher and then requestLiveResult,
 * which may open LiveEndActivity, while other screens share state through LiveSession fields and
 * EventBus codes.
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
import app.download.DownloadException
import app.download.HttpManager
import app.ui.progress.ProgressManager
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.TKApplication
import com.rensatro.tklive.activity.BaseActivity
import com.rensatro.tklive.activity.LiveEndActivity
import com.rensatro.tklive.activity.LiveSettingActivity
import com.rensatro.tklive.activity.PlaybackActivity
import com.rensatro.tklive.activity.plugin.LivePkPlugin
import com.rensatro.tklive.activity.plugin.MeetingPlugin
import com.rensatro.tklive.activity.plugin.ScreenCapturePlugin
import com.rensatro.tklive.activity.web.CommonWebActivity
import com.rensatro.tklive.common.Alert
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.OrientationHelper
import com.rensatro.tklive.databinding.ActivityLivePusherBinding
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.dialog.MoreMenuDialog
import com.rensatro.tklive.dialog.MusicDialog
import com.rensatro.tklive.dialog.MuteUserListDialog
import com.rensatro.tklive.dialog.RedEnvelopeConfigDialog
import com.rensatro.tklive.dialog.ShareDialog
import com.rensatro.tklive.effect.beauty.BeautyPopupWindow
import com.rensatro.tklive.effect.motion.MotionPopupWindow
import com.rensatro.tklive.EventExt
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ErrorResponseInterceptor
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.ChatMsg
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.live2.V2TXLivePusher
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.concurrent.TimeUnit

class LivePusherActivity : BaseActivity(), EventResultListener
{
    // Controller handed to the plugins and to BeautyController so they can reach the video view;
    // its getPusher always returns null here, so code that uses this controller gets no
    // V2TXLivePusher from this activity.
    private val pusherCallback: LivePusherController = object : LivePusherController
    {
        override fun getPusherView(): TXCloudVideoView = binding.txVideoView

        override fun getPusher(): V2TXLivePusher? = null
    }

    // Assigned in initBinding, which getContentView depends on, so it must be set before the
    // content view is requested.
    private lateinit var binding: ActivityLivePusherBinding
    // Set from the "LiveInfo" intent extra in readLiveInfoExtra; the menu, the start request and
    // the end page all read room ids and URLs from it.
    private lateinit var liveRoom: LiveRoom

    // Null until loadInitData succeeds, so every read uses ?. with a fallback, and the speak
    // settings written by onEvent are dropped while it is null.
    internal var liveInit: LiveInit? = null
    // Filled by requestLiveResult; handleBackPress uses whether it is null to choose between the
    // end-live dialog and opening the end page straight away.
    private var liveResult: LiveResult? = null
    // Only created for non-relay rooms in initPusher or restartPush, so every call site uses ?.
    // and a relayed room leaves it null.
    internal var pusher: TXLivePusher? = null
    // Created by initPlayer for relayed rooms and cleared to null by releasePlayer.
    private var player: TXLivePlayer? = null
    private lateinit var orientationHelper: OrientationHelper
    internal lateinit var pkPlugin: LivePkPlugin
    internal lateinit var meetingPlugin: MeetingPlugin
    internal lateinit var screenCapturePlugin: ScreenCapturePlugin

    private lateinit var beautyPopupWindow: BeautyPopupWindow
    private lateinit var motionPopupWindow: MotionPopupWindow
    // Assigned only in initViewFragment after LiveInit loads; reading it earlier throws because it
    // is lateinit.
    internal lateinit var liveViewFragment: LiveBaseViewFragment
    // The error dialog that is showing now, kept so showErrorDialog does not stack a second one;
    // its dismiss listener clears it.
    private var pendingDialog: ConfirmDialog? = null
    
    internal var pushState = 0

    private val alert: Alert by lazy {
        Alert()
    }

    // Lazy so it is built from pusherCallback on first use; it receives beauty and motion changes
    // from the popups and is told to enable or disable motion around pause, resume and
    // screen-capture switches.
    private val beautyListener: BeautyController by lazy {
        BeautyController(pusherCallback)
    }

    // Flipped on each camera switch in switchCamera, so it tracks which camera is active rather
    // than the user's saved mirror setting.
    private var mirrorEnabled = true
    // Set in onPause and cleared at the end of onResume, so onResume can tell a real return from
    // the background apart from a first resume.
    private var paused = false

    // Message 1 polls the live status and schedules the next poll
    private val handler = Handler { msg ->
        if (msg.what == 1)
        {
            // A true isTick marks this status request as a periodic poll; onResume sends false for
            // its one-off check.
            requestLiveStatus(true)
            // Re-arms the poll 60 000 ms ahead; the first poll is armed 120 000 ms after the start
            // request succeeds, and onDestroy removes any pending message 1.
            scheduleMessageDelayed(false)
        }
        // Returning true marks every message as handled, including ones other than 1, which are
        // ignored.
        true
    }

    // Handles taps and toggles in the more-menu dialog; onItemClick always dismisses the dialog
    // after running the branch, even when no branch matches the type.
    private val moreItemListener: MoreMenuDialog.OnItemEventListener = object : MoreMenuDialog.OnItemEventListener
    {
        override fun onItemClick(dialog: MoreMenuDialog, item: MoreItem)
        {
            val type = item.type
            when
            {
                type == 0 -> pkPlugin.showLinkListDialog()
                type == 1 ->
                {
                    val messageFragment = liveViewFragment.getMessageFragment()
                    messageFragment?.showInputDialog()
                }
                type == 6 ->
                {
                    // Marks the jump as internal so the coming onPause does not pause the push;
                    // onResume clears the flag again.
                    LiveSession.isInnerJump = true
                    val bundle = Bundle()
                    bundle.putParcelable("LiveInfo", liveRoom)
                    bundle.putParcelable("Flux", liveViewFragment.getTopFragment().fluxInfo)
                    // The fallbacks 1 and 0 are used when LiveInit has not loaded yet.
                    bundle.putInt("VisitorSpeak", liveInit?.visitor_speak ?: 1)
                    bundle.putInt("visitor_manager_speak", liveInit?.visitor_manager_speak ?: 0)
                    ActivityUtils.startActivity(bundle, this@LivePusherActivity, LiveSettingActivity::class.java)
                }
                type == 3 ->
                {
                    // Before the stream is live, a fan notice is sent only if the room already has
                    // live_status 1 and push_device 1; otherwise the user is told to go live
                    // first. Once live, it is sent directly.
                    if (!LiveSession.isLiving)
                    {
                        if (liveRoom.live_status == 1)
                        {
                            if (liveRoom.push_device == 1)
                                updateCheckStatus(true)
                            else
                                ToastHelper.show(ToastUtils.make(), "开播后才可通知粉丝")
                        }
                        else
                            ToastHelper.show(ToastUtils.make(), "开播后才可通知粉丝")
                    }
                    else
                        updateCheckStatus(true)
                }
                type == 4 ->
                {
                    val floatingFragment = liveViewFragment.getFloatingFragment()
                    floatingFragment?.showAdCategoryWithActivity()
                }
                type == 2 -> EventBus.obtain(EventCodes.SHOW_SHARE).post()
                type == 5 ->
                {
                    MuteUserListDialog.newInstance().show(supportFragmentManager, "MuteUserListDialog")
                }
                type == 9 ->
                {
                    val liveModeDialog = ConfirmDialog(this@LivePusherActivity)
                    // The dialog offers the opposite of the current mode: from screen capture back
                    // to camera, or from camera to screen capture.
                    if (LiveSession.isScreenCapture)
                    {
                        liveModeDialog.title("开始视频直播")
                        liveModeDialog.message("将开启摄像头直播。")
                        liveModeDialog.setPositiveButton("确定") { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            screenCapturePlugin.stopRecording()
                            // Switching back to camera stops the recording first, then tells the
                            // bottom bar to leave screen-capture mode.
                            liveViewFragment.getBottomFragment().switchLiveMode(false, true)
                        }.setNegativeButton("取消", null)
                    }
                    else
                    {
                        liveModeDialog.title("开始录屏直播")
                        liveModeDialog.message("将截取手机屏幕上显示的所有内容直播。")
                        liveModeDialog.setPositiveButton("确定") { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            // Screen capture starts through the plugin's permission flow; push
                            // event 1004 later confirms the capture and switches the bottom bar.
                            screenCapturePlugin.startPermissionFlow()
                        }.setNegativeButton("取消", null)
                    }
                    liveModeDialog.show()
                }
                type == 10 -> RedEnvelopeConfigDialog().show(supportFragmentManager, "RedEnvelopeConfigDialog")
                type == 11 ->
                {
                    LiveSession.isInnerJump = true
                    // Opens the room's statistics page with the room ids; isInnerJump keeps the
                    // push running while that page is in front.
                    CommonWebActivity.start(
                        this@LivePusherActivity, liveRoom.statistic_url
                        , liveRoom.id, liveRoom.wid, liveRoom.group_id, liveRoom.unid)
                }
                type == 12 ->
                {
                    LiveSession.isInnerJump = true
                    CommonWebActivity.startWithRefresh(
                        this@LivePusherActivity, liveRoom.order_top_url
                        , liveRoom.id, liveRoom.wid, liveRoom.group_id, liveRoom.unid, false)
                }
                type == 13 ->
                {
                    LiveSession.isInnerJump = true
                    startActivity(Intent(this@LivePusherActivity, PlaybackActivity::class.java))
                }
                type == 14 -> meetingPlugin.showLinkDialog()
                type == 15 ->
                {
                    LiveSession.isInnerJump = true
                    // liveInit?.union_url may be null here; the menu only shows this item when
                    // showMoreMenu found the URL non-empty.
                    CommonWebActivity.startWithRefresh(
                        this@LivePusherActivity, liveInit?.union_url
                        , liveRoom.id, liveRoom.wid, liveRoom.group_id, liveRoom.unid, false)
                }
                type == 17 -> switchCamera()
            }

            dialog.dismiss()
        }

        override fun onItemCheckedChanged(dialog: MoreMenuDialog, item: MoreItem)
        {
            val type = item.type
            when (type)
            {
                // Mirror toggle: ignored when there is no pusher (relay mode), otherwise the
                // choice is saved so startCameraPreview and switchCamera can apply it again later.
                7 ->
                {
                    if (pusher == null)
                        return

                    //保存到本地
                    SpUtils.putPref("live_mirror2", item.isChecked)
                    setMirrorEnabled(item.isChecked)
                }
                16 ->
                {
                    // Posted so the menu closes after this callback returns rather than while the
                    // dialog is still running it.
                    window.decorView.post { dialog.dismiss() }

                    // Turning landscape on needs a non-cancelable confirmation before rotating and
                    // hiding the system bars; turning it off rotates back at once and shows the
                    // bars.
                    if (item.isChecked)
                    {
                        val landscapeDialog = ConfirmDialog(this@LivePusherActivity).title("切换到横屏直播")
                        landscapeDialog.message("横屏直播时，PK、直播连线、房间广告等功能将不可用。")
                        val confirmDialog = landscapeDialog.setPositiveButton("我知道了") { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            orientationHelper.toLandscape()
                            DrawableUtils.setSystemBarsVisible(window, false)
                        } as ConfirmDialog
                        confirmDialog.setCancelable(false)
                        confirmDialog.show()
                    }
                    else
                    {
                        orientationHelper.toPortrait()
                        DrawableUtils.setSystemBarsVisible(window, true)
                    }
                }
            }
        }
    }

    // Reacts to TXLivePusher events: a few codes only log or toast, while the fatal ones release
    // the pusher, fetch the live result without opening the end page and show a dialog whose
    // confirm closes the activity.
    private val pushListener = object : ITXLivePushListener
    {
        override fun onPushEvent(eventCode: Int, extra: Bundle)
        {
            when (eventCode)
            {
                -1312 ->
                {
                    ToastHelper.show(ToastUtils.make(), "screen capture switch display failed")
                }
                1007 ->
                {
                    val string = extra.getString("EVT_MSG")
                    Log.i("TXLivePushEvent", string ?: "")
                    // On this event the current beauty level from the popup is applied again
                    // through BeautyController.
                    beautyListener.applyBeautyItems(beautyPopupWindow.beautyLevels.currBeautyLevel)
                }
                1101 ->
                {
                    // Shows a top alert for 5000 ms asking the user to change networks; the push
                    // keeps running.
                    alert.show(this@LivePusherActivity, Gravity.TOP, "你的网络环境不佳，请尽快更换网络，保证正常直播", 5000)
                }
                -1310 ->
                {
                    ToastHelper.show(ToastUtils.make(), "录屏受到干扰!!!")
                }
                -1309 ->
                {
                    screenCapturePlugin.onCaptureUnsupported()
                }
                -1308 ->
                {
                    screenCapturePlugin.onCaptureFailed()
                }
                -1307 ->
                {
                    // Releasing first sets LiveSession.isLiving to false, so a later back press no
                    // longer treats the room as live.
                    releasePusher()
                    requestLiveResult(false)
                    showErrorDialog("请检查网络连接是否正常")
                }
                1001 ->
                {
                    Log.i("TXLivePushEvent", "已经成功连接到腾讯云推流服务器, " + extra)
                }
                1002 ->
                {
                    Log.i("TXLivePushEvent", "与服务器握手完毕,一切正常，准备开始推流, $extra")
                    // Handshake done: this is the point that registers the start with the server;
                    // refreshLiveRepay does nothing if the room is already live, so a repeated
                    // 1002 does not send a second start request.
                    refreshLiveRepay()
                }
                1003 ->
                {
                    Log.i("TXLivePushEvent", "推流器已成功打开摄像头（Android部分手机这个过程需要1-2秒）, $extra")
                }
                1004 ->
                {
                    // Screen capture has actually begun, so the plugin updates its view and the
                    // bottom bar switches to capture mode.
                    screenCapturePlugin.onCaptureStarted()
                    liveViewFragment.getBottomFragment().switchLiveMode(true, true)
                }
                else -> {
                    Log.e("TXLivePushEvent", "Event=$eventCode,  $extra")
                    // Of the codes not listed above, only these three end the live; every other
                    // code is just logged.
                    if (eventCode == -1313 || eventCode == -1302 || eventCode == -1301)
                    {
                        releasePusher()
                        requestLiveResult(false)
                        showErrorDialog("直播推流异常，请重新开播")
                    }
                }
            }
        }

        // Passes video bitrate, audio bitrate and net speed to the top bar on each status report;
        // a missing NET_SPEED key reads as 0.
        override fun onNetStatus(status: Bundle)
        {
            Log.i("TXLiveNetStatus", status.toString())
            val vRate = status.getInt("VIDEO_BITRATE")
            val aRate = status.getInt("AUDIO_BITRATE")
            val netSpeed = status.getInt("NET_SPEED", 0)
            liveViewFragment.getTopFragment().updateNetSpeed(vRate, aRate, netSpeed)
        }
    }

    // Single listener for all nine EventBus codes registered in onCreate; it branches on the event
    // code, and codes that match no branch are ignored.
    override fun onEvent(data: EventData)
    {
        if (data.isEvent(EventCodes.SCREEN_CAPTURE_SWITCH))
        {
            // The Boolean payload says whether a camera track is created; when it is true, the
            // camera preview and recording view are left unchanged in both directions.
            val createCameraTrack = data.getValueOrDefault(Boolean::class.javaObjectType, false)
            // LiveSession.isScreenCapture is read after the switch, so this branch is the new
            // screen-capture state; it also disables motion effects and hides the music display.
            if (LiveSession.isScreenCapture)
            {
                if (!createCameraTrack)
                {
                    pusher?.stopCameraPreview(true)
                    screenCapturePlugin.showRecordingView(false)
                }
                beautyListener.disableMotion()
                liveViewFragment.getMessageFragment()?.updateWelcomeMessage(true)
                liveViewFragment.getFloatingFragment()?.setMusicDisplayVisible(!true)
            }
            else
            {
                if (!createCameraTrack)
                {
                    startCameraPreview()
                    screenCapturePlugin.resetRecordingView()
                }
                beautyListener.enableMotion()
                liveViewFragment.getMessageFragment()?.updateWelcomeMessage(false)
                liveViewFragment.getFloatingFragment()?.setMusicDisplayVisible(!false)
            }
        }
        else if (data.isEvent(EventCodes.START_LIVE))
        {
            when
            {
                // In a relayed room, starting means unbinding the relay first; stopRelay then
                // rebuilds a camera pusher, and START_LIVE has to fire again to start pushing.
                LiveSession.isBroadcast -> stopRelay()
                LiveSession.isScreenCapture -> screenCapturePlugin.startPermissionFlow()
                else -> startPushing()
            }
        }
        else if (data.isEvent(EventCodes.BOTTOM_MENU_CLICK))
        {
            // The Int payload is cast without a null check, so this event must always carry a
            // value.
            when (data.getValue(Int::class.javaObjectType) as Int)
            {
                0 -> liveViewFragment.getFloatingFragment()?.hideCommodity()
                1 ->
                {
                    beautyPopupWindow.showPopup()
                    // The beauty popup hides the live controls and message list; the shared popup
                    // dismiss listener in initPopups brings them back.
                    liveViewFragment.getBottomFragment().hideLiveControls()
                    liveViewFragment.getMessageFragment()?.setRecyclerVisible(false)
                }
                2 -> switchCamera()
                3 -> MusicDialog().show(supportFragmentManager, "javaClass")
                4 ->
                {
                    liveViewFragment.getBottomFragment().hideLiveControls()
                    showMoreMenu()
                }
            }
        }
        else if (data.isEvent(EventCodes.PUSH_STREAM_CHANGED))
        {
            // An empty URL means go back to pushing our own camera; any other URL is played as a
            // relayed stream.
            val url = data.getValue(0) as String?
            if (TextUtils.isEmpty(url))
                restartPush()
            else
                restartWithUrl(url!!)
        }
        else if (data.isEvent(EventCodes.VISITOR_SPEAK))
        {
            // The new speak setting is kept in liveInit so the settings page gets the current
            // value the next time it opens.
            EventExt.handleEvent(data) {
                liveInit?.visitor_speak = data.getValue(Int::class.javaObjectType) as Int
            }
        }
        else if (data.isEvent(EventCodes.VISITOR_MANAGER_SPEAK))
        {
            EventExt.handleEvent(data) {
                liveInit?.visitor_manager_speak = data.getValue(Int::class.javaObjectType) as Int
            }
        }
        else if (data.isEvent(EventCodes.SHOW_SHARE))
        {
            val showEnd = data.getValueOrDefault(Boolean::class.javaObjectType, false)
            // Nothing is shown while LiveInit, and so the share info, is not loaded.
            val shareInfo = liveInit?.shareInfo ?: return
            val dialog = ShareDialog.newInstance(shareInfo, LiveSession.liveId, "1")
            dialog.setCustomVisible(true)
            dialog.setDimmed(showEnd)
            // The share result only sets isInnerJump, so leaving for a share target does not pause
            // the push in onPause.
            dialog.setOnShareInvokeResultListener { resultCode, openable -> setPendingShare(resultCode, openable) }
            dialog.show(supportFragmentManager, "ShareDialog")
        }
        else if (data.isEvent(EventCodes.EAR_MONITORING))
        {
            val enable = data.getValueOrDefault(Boolean::class.javaObjectType, false)
            pusher?.run {
                // Changes the ear-monitoring flag on the pusher's current config and sets that
                // config back so the pusher applies it.
                config.enableAudioEarMonitoring(enable)
                setConfig(config)
            }
        }
        else if (data.isEvent(EventCodes.LIVE_SETTING_CHANGED))
        {
            // The first value picks the setting: 0 saves and applies a definition rate, 1 saves
            // and applies the message text size, and anything else or null does nothing.
            val which = data.getValue(0) as Int?
            if (which != null && which == 0)
            {
                val rate = data.getValue(1) as Int?
                SpUtils.putPref("live_definition", rate)
                // Applies the stored definition to the live pusher; with no pusher both arguments
                // are null.
                LivePushHelper.applyDefinitionConfig(pusher?.config, pusher, false)
                ToastHelper.show(ToastUtils.make(), "切换成功")
            }
            else if (which != null && which == 1)
            {
                val maxSize = data.getValue(1) as Int?
                SpUtils.putPref("live_msg_size", maxSize)
                // The size is forced non-null here, so a which==1 event must carry a size.
                getMessageFragment()?.setMessageTextSize(maxSize!!)
            }
        }
    }

    fun getMessageFragment(): ChildViewMessageFragment? = liveViewFragment.getMessageFragment()

    // openable is stored as the inner-jump flag, so onPause skips pausing the push when the share
    // opens another app.
    private fun setPendingShare(resultCode: Int, openable: Boolean)
    {
        LiveSession.isInnerJump = openable
    }


    override fun getContentView(): ConstraintLayout = binding.root

    override fun initBinding()
    {
        binding = ActivityLivePusherBinding.inflate(layoutInflater)
    }

    // Starts pushing to the room's rtmp_url. A missing pusher counts as result -1, and only 0 is
    // success. Success only shows the progress dialog; the server start is requested later from
    // push event 1002, and that request's callbacks dismiss the dialog.
    fun startPushing()
    {
        val pushResult = pusher?.startPusher(liveRoom.rtmp_url) ?: -1
        if (pushResult == 0)
        {
            ProgressManager.getInstance().showWithContext(this, "开启直播中")
            liveViewFragment.getBottomFragment().hideRelayControls()
        }
        else
        {
            ToastHelper.show(ToastUtils.make(), "开启直播失败")
            // A failed start stops the pusher so it does not stay half-started.
            pusher?.stopPusher()
        }

        // Set whether or not the start worked.
        SpUtils.putPref("is_read_protocol", true)
    }

    override fun onBackPressed()
    {
        handleBackPress()
    }

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        // Keeps LiveSession.isLandscape in step with the real orientation before the push config
        // is adjusted to match.
        when (newConfig.orientation)
        {
            Configuration.ORIENTATION_LANDSCAPE -> LiveSession.isLandscape = true
            Configuration.ORIENTATION_PORTRAIT -> LiveSession.isLandscape = false
        }
        LivePushHelper.applyHomeOrientation(pusher?.config, pusher)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // In landscape, whenever the system bars become visible again (visibility 0) they are
        // hidden at once to keep the layout fullscreen.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (LiveSession.isLandscape && visibility == 0)
                DrawableUtils.setSystemBarsVisible(window, false)
        }

        // Each registration is bound to this activity's lifecycle, and every code goes to onEvent.
        EventBus.register(EventCodes.SCREEN_CAPTURE_SWITCH).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.START_LIVE).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.BOTTOM_MENU_CLICK).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.PUSH_STREAM_CHANGED).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.SHOW_SHARE).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.VISITOR_SPEAK).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.VISITOR_MANAGER_SPEAK).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.EAR_MONITORING).also { it.bindLifecycle(this); it.setListener(this) }
        EventBus.register(EventCodes.LIVE_SETTING_CHANGED).also { it.bindLifecycle(this); it.setListener(this) }

        // Must run before loadInitData and initPlugins, because both use liveRoom or the
        // LiveSession ids set here.
        readLiveInfoExtra()
        loadInitData()

        orientationHelper = OrientationHelper(this)

        initPlugins()

        // A relayed room only plays the origin stream from steamUrl, or an empty URL when there is
        // none; otherwise the camera pusher is created and its preview starts before anyone goes
        // live.
        if (LiveSession.isBroadcast)
        {
            initPlayer()

            val steamUrl = liveRoom.steamUrl
            val origin = steamUrl?.origin ?: ""
            startPlayback(origin)
        }
        else
        {
            initPusher()
            startCameraPreview()
        }
        
        // Runs last because the popups register beautyListener, whose lazy value needs
        // pusherCallback.
        initPopups()
    }

    override fun onDestroy()
    {
        // Shuts down MQTT, stops the status poll and releases both media objects before clearing
        // LiveSession, so later screens do not inherit this room's state.
        MqttClientManager.getInstance().disconnect()
        MqttClientManager.getInstance().close()
        handler.removeMessages(1)
        releasePusher()
        releasePlayer()
        binding.txVideoView.onDestroy()
        LiveSession.reset()

        super.onDestroy()
    }

    override fun onPause()
    {
        super.onPause()

        paused = true

        // The push is paused only for a real trip to the background while live: internal jumps,
        // the keep-in-background option and screen capture all keep it running.
        if (LiveSession.isLiving && !LiveSession.isInnerJump && !LiveSession.keepPushInBackground && !LiveSession.isScreenCapture)
        {
            pusher?.pausePusher()
            liveViewFragment.getFloatingFragment()?.pauseMusic()
        }

        beautyListener.disableMotion()
    }

    override fun onResume()
    {
        super.onResume()

        if (pusher != null)
        {
            // Same conditions as onPause: after a real background trip a one-off status request
            // (isTick false) goes out; the push is not resumed here.
            if (paused && LiveSession.isLiving && !LiveSession.isInnerJump && !LiveSession.keepPushInBackground && !LiveSession.isScreenCapture)
            {
                requestLiveStatus(false)
            }
        }

        beautyListener.enableMotion()
        paused = false

        // The inner-jump flag covers only one pause/resume pair, so it is cleared on every resume.
        LiveSession.isInnerJump = false
    }

    // Copies the room ids and relay flags into LiveSession, which the requests read through
    // commonParams. A missing extra shows a toast and finishes the activity.
    private fun readLiveInfoExtra()
    {
        val parcelableExtra = intent.getParcelableExtra<LiveRoom>("LiveInfo")
        if (parcelableExtra == null)
        {
            ToastHelper.show(ToastUtils.make(), "Intent Missing Parameters LiveInfo")
            finish()
            return
        }
        liveRoom = parcelableExtra

        LiveSession.liveId = liveRoom.id
        LiveSession.wid = liveRoom.wid
        LiveSession.groupId = liveRoom.group_id
        LiveSession.unid = liveRoom.unid

        LiveSession.isBroadcast = liveRoom.is_trans
        LiveSession.broadcastName = liveRoom.be_trans_live_name
    }

    // Loads LiveInit. Failure shows a dialog whose retry calls this method again and whose exit
    // finishes. Success stores the result, builds the view fragment, connects MQTT and sets the PK
    // and meeting receive flags, which are on only when the server value is 2.
    private fun loadInitData()
    {
        HttpManager.getInstance().create(Api::class.java)
            .initLive(LiveSession.commonParams())
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<LiveInit>()
            {
                override fun onError(exception: Exception)
                {
                    val dialog = ConfirmDialog(this@LivePusherActivity)
                    dialog.message("数据初始化失败")
                    dialog.setPositiveButton(R.string.retry) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        loadInitData()
                    }.setNegativeButton(R.string.exit) { _, _ ->
                        finish()
                    }.show()
                }

                override fun onSuccess(result: LiveInit)
                {
                    LiveSession.isSysMain = result.isSysMain
                    liveInit = result
                    BUtils.setLiveInit(liveInit)
                    BUtils.setLiveRoom(liveRoom)
                    initViewFragment()
                    connectMqtt(result)
                    pkPlugin.setNeverReceive(result.never_receive == 2)
                    meetingPlugin.setReceiveEnabled(result.acc_never_receive == 2)
                }
            })
    }

    // Queries the live status with the session params; LiveStatusCallback gets isTick and this
    // activity.
    private fun requestLiveStatus(isTick: Boolean)
    {
        HttpManager.getInstance().create(Api::class.java)
            .isLive(LiveSession.commonParams())
            .compose(getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(LiveStatusCallback(isTick, this))
    }

    // true delays 2 × 60000 = 120000 ms and false delays 60000 ms; message 1 is handled by
    // handler.
    private fun scheduleMessageDelayed(immediate: Boolean)
    {
        handler.sendEmptyMessageDelayed(1, if(immediate) 2 * 60000L else 60000L)
    }

    private fun updateCheckStatus(push: Boolean)
    {
        val params = LiveSession.commonParams()
        // The check parameter is "1" for true and "0" for false; the same flag also goes to
        // ForwardMessageCallback.
        params["check"] = if(push) "1" else "0"
        HttpManager.getInstance().create(Api::class.java)
            .noticeFans(params)
            .compose(HttpManager.applySchedulers())
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribe(ForwardMessageCallback(push, this))
    }

    // Sends the start request with a 20-second timeout. Success marks the session live, resets the
    // message list, starts the top bar, shows the commodity, arms the first status poll and sends
    // the fan-notice check. Failure undoes the push and shows a message chosen from the error.
    private fun requestEndLive(params: Map<String, String>)
    {
        HttpManager.getInstance().create(Api::class.java)
            .startLive(params)
            .timeout(20L, TimeUnit.SECONDS)
            .compose(getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(object : HttpCallback<BaseResult>()
            {
                override fun onError(exception: Exception)
                {
                    ProgressManager.getInstance().dismiss()
                    liveViewFragment.getBottomFragment().showRelayControls()

                    // On failure the pusher is stopped but not released, so a retry can start
                    // again with the same pusher.
                    pusher?.stopPusher()

                    if (LiveSession.isScreenCapture)
                    {
                        pusher?.stopScreenCapture()
                        screenCapturePlugin.resetRecordingView()
                    }

                    // Two DownloadException codes have their own dialogs, other codes toast the
                    // exception message, and errors of other kinds get a message from
                    // DrawableUtils.
                    if(exception is DownloadException)
                    {
                        if(exception.code == 50000010)
                            showPcPushingDialog()
                        else if(exception.code == 40003)
                            showMuteDialog(exception.message)
                        else
                            ToastHelper.show(ToastUtils.make(), exception.message ?: "异常")
                    }
                    else
                    {
                        ToastHelper.show(ToastUtils.make(), DrawableUtils.getHttpExceptionMessage(exception))
                    }
                }

                override fun onSuccess(result: BaseResult)
                {
                    ProgressManager.getInstance().dismiss()
                    // From here on the back press is routed to the end-live flow.
                    LiveSession.isLiving = true
                    liveViewFragment.getMessageFragment()?.resetMessageList()
                    liveViewFragment.getTopFragment().onLiveStarted()
                    liveViewFragment.getFloatingFragment()?.showCommodity()

                    scheduleMessageDelayed(true)
                    updateCheckStatus(true)
                }
            })
    }

    // Ends the live on the server and stores the result with the session live id attached;
    // open=true then shows the end page, while false only keeps the result for a later back press.
    private fun requestLiveResult(open: Boolean)
    {
        HttpManager.getInstance().create(Api::class.java)
            .stopLive(LiveSession.commonParams())
            .compose(getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .compose(HttpManager.handleResult())
            .subscribe(object : HttpCallback<LiveResult>()
            {
                override fun onSuccess(result: LiveResult)
                {
                    liveResult = result
                    liveResult?.liveId = LiveSession.liveId

                    if(open)
                        openLiveEndPage()
                }
            })
    }

    // Shows the stop overlay and stops both the camera push and screen capture, then fetches the
    // end result without leaving the screen.
    internal fun stopStreamingUi()
    {
        binding.pushStopView.visibility = View.VISIBLE
        pusher?.stopPusher()
        pusher?.stopScreenCapture()
        requestLiveResult(false)
    }

    private fun connectMqtt(init: LiveInit)
    {
        // Listens on both the room topic and the common topic; the server URI comes from the
        // "mqtt_server_uri" preference.
        val topics = arrayOf(init.topic, init.commonTopic)
        val receiver = MqttClientManager.getInstance()
        receiver.init(SpUtils.getPref("mqtt_server_uri", ""), init.clientId)
        receiver.connect(MqttClientManager.createOptionsProvider())
        receiver.setListener(MqttMessageHandler(topics, this))
    }
    
    // While live, the first back press asks whether to end unless a live result is already in;
    // with a result it goes straight to the end page. When not live, the screen closes normally.
    private fun handleBackPress()
    {
        if (LiveSession.isLiving)
        {
            if (liveResult == null)
                showEndLiveDialog()
            else
                openLiveEndPage()
        }
        else
            super.onBackPressed()
    }

    internal fun showErrorDialog(message: String)
    {
        // Only one error dialog is shown at a time, so several fatal push events in a row produce
        // a single dialog.
        if (pendingDialog?.isShowing == true) return

        val dialog = ConfirmDialog(this@LivePusherActivity)
        pendingDialog = dialog
        dialog.message(message)
        dialog.setPositiveButton(R.string.confirm) { dialogInterface, _ ->
            dialogInterface.dismiss()
            finish()
        }
        dialog.setOnDismissListener { pendingDialog = null }
        // Not cancelable, so the only way out is confirm, which finishes the activity.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showEndLiveDialog()
    {
        val dialog = ConfirmDialog(this@LivePusherActivity)
        dialog.message("是否结束直播?")
        // Positive keeps the live going. Negative ends PK, stops recording and releases the
        // pusher, then requestLiveResult(true) opens the end page once the result arrives.
        dialog.setPositiveButton("继续直播") { dialogInterface, _ -> dialogInterface.dismiss() }
            .setNegativeButton("结束") { _, _ ->
                pkPlugin.onPkEnded()
                screenCapturePlugin.stopRecording()

                releasePusher()
                requestLiveResult(true)
            }.show()
    }

    private fun showMuteDialog(message: String?)
    {
        val dialog = ConfirmDialog(this).title("禁播中")
        dialog.message(message)
        dialog.setPositiveButton("知道了") { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    // Builds the menu from the current room and init flags; LiveInit flags fall back to false when
    // it is not loaded.
    private fun showMoreMenu()
    {
        val menuDialog = MoreMenuDialog(this)
        menuDialog.setOnItemEventListener(moreItemListener)
        // The dialog drops both listeners on dismiss, then brings the bottom controls back 200 ms
        // later.
        menuDialog.setOnDismissListener {

            menuDialog.setOnItemEventListener(null)
            menuDialog.setOnDismissListener(null)
            handler.postDelayed({
                liveViewFragment.getBottomFragment().showLiveControls()
            }, 200L)
        }

        val pk = liveInit?.pk_show ?: false
        val live = liveInit?.acc_show ?: false
        val statistic = !TextUtils.isEmpty(liveRoom.statistic_url)
        val topping = !TextUtils.isEmpty(liveRoom.order_top_url)
        val redEnvelope = liveRoom.redpaper_show
        val union = liveInit?.union_url.isNullOrEmpty().not()

        menuDialog.showMenu(pk, live, statistic, topping, redEnvelope, union
            , liveRoom.has_u_plus, liveInit?.show_notice ?: false, liveInit?.is_official ?: false)
    }

    // sub_type 0 means the push is released now and confirming closes the screen; any other
    // sub_type is only a notice with a dismiss button.
    internal fun showBannedMessage(info: ChatMsg)
    {
        val dialog = ConfirmDialog(this)
        dialog.setCancelable(false)
        dialog.message(info.msg.content)

        if(info.msg.sub_type == 0)
        {
            releasePusher()

            dialog.title("禁播中")
            dialog.setPositiveButton("确定") { dialogInterface, _ ->
                dialogInterface.dismiss()
                finish()
            }
        }
        else
        {
            dialog.title("管理员提醒")
            dialog.setPositiveButton("我知道了") { dialogInterface, _ -> dialogInterface.dismiss() }
        }

        dialog.show()
    }

    // Blank content is ignored. sub_type 1 closes the screen at once and starts the error activity
    // through the application context, because this activity is finishing. Any other sub_type
    // waits for the user to confirm before releasing and finishing.
    internal fun handleKickMessage(info: ChatMsg)
    {
        val message = info.msg.content
        if(message.isNullOrBlank()) return

        if(info.msg.sub_type == 1)
        {
            releasePusher()
            finish()

            ErrorResponseInterceptor.startErrorActivity(TKApplication.instance, info.msg.content)
            return
        }

        val dialog = ConfirmDialog(this@LivePusherActivity)
        dialog.setCancelable(false)
        dialog.message(info.msg.content)
        dialog.setPositiveButton("确定") { dialogInterface, _ ->
            releasePusher()
            dialogInterface.dismiss()
            finish()
        }
        dialog.show()
    }

    private fun initViewFragment()
    {
        // The view fragment needs both liveRoom and the loaded liveInit, so it can only be built
        // from loadInitData's success.
        liveViewFragment = LiveBaseViewFragment()
        liveViewFragment.setData(liveRoom, liveInit!!)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, liveViewFragment)
            .runOnCommit {
                // Runs after the commit, once the fragment is attached and its floating child
                // exists; in relay mode the pusher is null, so null is passed.
                liveViewFragment.getFloatingFragment()?.setAudioEffectManager(pusher?.audioEffectManager)
            }
            .commit()
    }

    // Confirming sends the fan-notice request with check "0", unlike the automatic "1" sent after
    // the live starts.
    internal fun showFansNotifyDialog()
    {
        val dialog = ConfirmDialog(this).title("通知粉丝看直播")
        dialog.message("给您的粉丝推送开播通知，30分钟内不可重复推送。")
        dialog.setPositiveButton("确定") { dialogInterface, _ ->
            dialogInterface.dismiss()
            updateCheckStatus(false)
        }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun initPopups()
    {
        // One dismiss listener shared by both popups: it shows the message list again and brings
        // the bottom controls back after 200 ms.
        val listener = PopupWindow.OnDismissListener {
            liveViewFragment.getMessageFragment()?.setRecyclerVisible(true)
            handler.postDelayed({
                liveViewFragment.getBottomFragment().showLiveControls()
            }, 200L)
        }

        beautyPopupWindow = BeautyPopupWindow(this).also {
            it.setOnDismissListener(listener)
            it.setOnBeautyChangedListener(beautyListener)
        }

        motionPopupWindow = MotionPopupWindow(this).also {
            it.setOnDismissListener(listener)
            it.setOnMotionSelectedListener(beautyListener)
        }
    }

    private fun showPcPushingDialog()
    {
        val dialog = ConfirmDialog(this).title("暂时无法开播")
        dialog.message("已在电脑端开始推流，停止推流后才能使用APP进行直播")
        dialog.setPositiveButton("知道了") { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    // Each plugin gets the same pusherCallback and is registered with the base activity through
    // addPlugin.
    private fun initPlugins() {
        pkPlugin = LivePkPlugin(pusherCallback)
        addPlugin(pkPlugin)
        meetingPlugin = MeetingPlugin(pusherCallback)
        addPlugin(meetingPlugin)
        screenCapturePlugin = ScreenCapturePlugin(pusherCallback)
        addPlugin(screenCapturePlugin)
    }

    private fun startPlayback(url: String)
    {
        // Does nothing when initPlayer has not run. A running play is stopped before the new URL
        // starts, and a non-zero start result is only logged.
        player?.let { player ->
            player.setMute(false)
            if(player.isPlaying) player.stopPlay(true)
            val result = player.startLivePlay(url, 1)
            Log.i("PlayerDebug", "开始播放地址：$url")
            if (result != 0)
                Log.e("PlayerDebug", "播放地址 {$url} 失败")
        }
    }

    private fun initPlayer()
    {
        val listener = PlayEventListener()
        player = TXLivePlayer(this).apply {
            enableHardwareDecode(true)
            setRenderMode(0)
            setPlayListener(listener)
            setPlayerView(binding.txVideoView)
        }
    }

    private fun startCameraPreview()
    {
        binding.txVideoView.visibility = View.VISIBLE
        pusher?.startCameraPreview(binding.txVideoView)
        setMirrorEnabled(SpUtils.getPref("live_mirror2", true))
    }

    // Builds the pusher config with the saved ear-monitoring preference (default false) and lets
    // LivePushHelper apply it to a new pusher that reports to pushListener.
    private fun initPusher()
    {
        val config = TXLivePushConfig().apply {
            enableAudioEarMonitoring(SpUtils.getPref("live_ear_monitoring", false))
        }
        pusher = TXLivePusher(this).apply {
            setPushListener(pushListener)
            LivePushHelper.configurePusher(config, this)
        }
    }

    // Only the first 1002 event of a live sends the start request. The optional RepayType extra is
    // sent as "repay" unless it is absent (-1).
    private fun refreshLiveRepay()
    {
        if(LiveSession.isLiving) return

        val params = LiveSession.commonParams()
        val repayType = intent.getIntExtra("RepayType", -1)
        if(repayType != -1) params["repay"] = repayType.toString()

        requestEndLive(params)
    }
    
    // Each switch flips mirrorEnabled. Starting from true, the first switch sets it false and
    // turns mirroring off; the second sets it true again and restores the saved "live_mirror2"
    // preference.
    private fun switchCamera()
    {
        pusher?.apply {
            switchCamera()

            mirrorEnabled = !mirrorEnabled
            if (mirrorEnabled)
                setMirrorEnabled(SpUtils.getPref("live_mirror2", true))
            else
                setMirrorEnabled(false)
        }
    }

    // Switches to relay playback of the given URL: the pusher is released, a new player is built,
    // and the bottom bar refreshes its state.
    private fun restartWithUrl(url: String)
    {
        releasePusher()
        releasePlayer()
        initPlayer()
        startPlayback(url)

        liveViewFragment.getBottomFragment().updateLiveState()
    }

    // Back to pushing our own camera: the player is dropped, a new pusher is built and previewed,
    // and the bottom bar is refreshed, then set to the current screen-capture mode.
    private fun restartPush()
    {
        releasePlayer()
        initPusher()
        startCameraPreview()
        liveViewFragment.getBottomFragment().updateLiveState()

        liveViewFragment.getBottomFragment().switchLiveMode(LiveSession.isScreenCapture)
    }

    // Marks whether the end page shows statistics, opens LiveEndActivity with the result, then
    // calls the base back press directly so the activity closes instead of re-entering
    // handleBackPress.
    private fun openLiveEndPage()
    {
        liveResult?.also {
            it.showStatistics = !TextUtils.isEmpty(liveRoom.statistic_url)
        }

        val bundle = Bundle()
        bundle.putSerializable("Live_Result", liveResult)
        ActivityUtils.startActivity(bundle, this@LivePusherActivity, LiveEndActivity::class.java)

        super.onBackPressed()
    }

    // On success clears the relay state in LiveSession and rebuilds the camera pusher through
    // restartPush; failures are left to ToastErrorSubscriber.
    private fun stopRelay()
    {
        HttpManager.getInstance().create(Api::class.java)
            .unbindLiveTrans(liveRoom.id, liveRoom.wid, liveRoom.group_id)
            .compose(getLifecycleProvider().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(object : ToastErrorSubscriber<BaseResult>()
            {
                override fun onSuccess(result: BaseResult)
                {
                    ToastHelper.show(ToastUtils.make(), "已停止转播")

                    LiveSession.isBroadcast = false
                    LiveSession.broadcastName = ""
                    restartPush()
                }
            })
    }

    // Sets mirroring on the pusher and also writes the matching local mirror type into the config,
    // then sets that config back so the pusher uses it.
    private fun setMirrorEnabled(isMirror: Boolean)
    {
        pusher?.setMirror(isMirror)
        if (isMirror)
            pusher!!.setConfig(pusher!!.config.also {
                it.setLocalVideoMirrorType(0)
            })
        else
            pusher!!.setConfig(pusher!!.config.also {
                it.setLocalVideoMirrorType(2)
            })
    }

    // Detaches the listener and the view and stops playback, then sets player to null so
    // startPlayback does nothing until initPlayer runs again.
    private fun releasePlayer()
    {
        player?.apply {
            setPlayListener(null)
            stopPlay(true)
            setPlayListener(null)
            setPlayerView(null)
        }
        player = null
    }

    // Clears the motion template and listener, then stops the push, the preview and screen
    // capture. The pusher object itself is kept, but isLiving is set false even when there is no
    // pusher.
    private fun releasePusher()
    {
        pusher?.let {
            it.beautyManager.setMotionTmpl(null)
            it.setPushListener(null)
            it.stopPusher()
            it.stopCameraPreview(true)
            it.stopScreenCapture()
        }

        LiveSession.isLiving = false
    }

    override fun isStatusBarEnabled(): Boolean = false

    companion object
    {
        internal val TAG = LivePusherActivity::class.java.simpleName
    }
}
