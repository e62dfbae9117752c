/*
 * Shows a draggable floating ball for background music during a live push and plays playlist
 * tracks through a TXAudioEffectManager engine. Playlist changes and collect requests go out as
 * EventBus events; their results return through onEvent, which starts playback, and the engine's
 * music observer then shows and refreshes the ball. State is tracked with playState plus the
 * userPaused and panelPaused flags, which decide who may resume a pause. attachAudioManager must
 * run before any method that touches the engine. The ball's position is saved per orientation in
 * preferences a few milliseconds after each drag movement.
 */
package com.rensatro.tklive.activity.pusher

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.network.subscriber.HttpSubscriber
import app.network.subscriber.ProgressMessage
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.DraggableTouchListener
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.common.ViewStretchAnim
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.Music
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.SpUtils
import com.bumptech.glide.Glide
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import com.tencent.liteav.audio.TXAudioEffectManager

/**
 * Playlist and collect events are registered with this listener in init and unregistered in
 * release; every engine call uses the single track id musicId.
 */
class BgmFloatController(private val container: ViewGroup) : EventResultListener {
    /**
     * Acts as the EventBus processor for MUSIC_PLAYLIST, so playlist requests posted here are
     * handled by it before onEvent sees the result.
     */
    private val playlist = MusicPlayerModel()
    private lateinit var audioEffectManager: TXAudioEffectManager
    private var currentMusic: Music? = null
    /**
     * Set when playback was paused by a tap on the ball or by setPanelVisible(true); while it is
     * set, resumePlayback does nothing.
     */
    private var userPaused = false
    /**
     * Marks a pause made by setPanelVisible(true), so that setPanelVisible(false) resumes only
     * that pause and not one the user made.
     */
    private var panelPaused = false
    private var panelWidth = 0
    private var floatingView: View? = null
    private val musicId = 1234

    // 悬浮球播放状态：0-未播放，1-播放中, 2-暂停播放
    private var playState = 0

    /**
     * Taken from ACTION_UP in TouchDragListener; the click listener uses it to work out which
     * child of the ball was tapped.
     */
    private var lastTouchEvent: MotionEvent? = null
    private var animating = false

    /**
     * Receives engine callbacks for musicId once attachAudioManager has registered it; a finished
     * track moves on to the next, and a started one reveals and refreshes the ball.
     */
    private val musicPlayObserver = object : TXAudioEffectManager.TXMusicPlayObserver {
        override fun onComplete(id: Int, status: Int) {
            advancePlayback()
        }

        override fun onStart(id: Int, status: Int) {
            val builder = EventBus.obtain(EventCodes.MUSIC_PLAY_START)
            // Announces which album and track index is now playing.
            builder.setValues(playlist.playlist.albumId, playlist.playlist.currentIndex)
            builder.post()
            playState = 1
            userPaused = false
            showFloatingView()
            refreshUi()
        }

        override fun onPlayProgress(id: Int, progress: Long, duration: Long) {
        }
    }

    init {
        // Playlist requests are processed by the local model, and collect requests by an HTTP
        // call; both results are delivered to onEvent.
        EventBus.register(EventCodes.MUSIC_PLAYLIST).apply {
            setProcessor(playlist)
            setListener(this@BgmFloatController)
            bindLifecycle(this@BgmFloatController)
        }

        EventBus.register(EventCodes.MUSIC_COLLECT).apply {
            setProcessor(HttpSubscriber("music/music-collect", BaseResult::class.java))
            setListener(this@BgmFloatController)
            bindLifecycle(this@BgmFloatController)
        }
    }

    /**
     * The whole ball receives a single click listener, and the branches below test the last touch
     * point against each child in order, so the first region that contains it handles the tap.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            // Taps are ignored while the button panel is stretching, so the panel cannot be
            // toggled again mid-animation.
            if (animating) return
            when {
                DrawableUtils.isTouchInside(coverView, lastTouchEvent) -> this@BgmFloatController.toggleStretch()
                DrawableUtils.isTouchInside(favoriteButton, lastTouchEvent) -> { // 收藏
                    // 正在点赞，这里不处理
                    if (EventBus.find(EventCodes.MUSIC_COLLECT).isProcessing())
                        return
                    val music = currentMusic!!
                    // The icon flips at once to the state the request asks for; onEvent sets it
                    // again from the request result.
                    favoriteButton.setImageResource(if (!music.collected) R.mipmap.icon_like else R.mipmap.icon_unlike1)
                    val token = HashMap<String, Any?>().also {
                        it["title"] = music.title
                        it["author"] = music.author
                        it["thumbnail"] = music.thumbnail
                        it["url"] = music.url
                        it["source"] = music.code.toString()
                        // "2" is sent to remove an item that is already collected and "1" to add
                        // one that is not.
                        it["action"] = if (music.collected) "2" else "1"
                    }
                    EventBus.obtain(EventCodes.MUSIC_COLLECT).run {
                        // The pre-click collected flag is posted with the request; onEvent reads
                        // it back to work out the new state.
                        setValues(token, music, music.collected, 2, ProgressMessage.EMPTY)
                        post()
                    }
                }
                DrawableUtils.isTouchInside(playNextButton, lastTouchEvent) -> { // 下一首
                    // With a single track and no album there is nothing to skip to, so the button
                    // is inert (refreshUi greys it out).
                    if (playlist.isOnlyTrackWithoutAlbum()) return
                    advancePlayback()
                }
                DrawableUtils.isTouchInside(playButton, lastTouchEvent) -> { // 播放/暂停
                    if (playState == 1) {
                        audioEffectManager.pausePlayMusic(musicId)
                        userPaused = true
                        playState = 2
                    } else {
                        audioEffectManager.resumePlayMusic(musicId)
                        userPaused = false
                        playState = 1
                    }
                    updatePlayIcon()
                }
                // Stops the engine, clears the shared play key and source, flushes any pending
                // position save while the view still exists, and only then removes the ball.
                DrawableUtils.isTouchInside(exitButton, lastTouchEvent) -> { // 关闭播放面板
                    audioEffectManager.stopPlayMusic(musicId)
                    playState = 0
                    MusicPlayerModel.playKey = null
                    MusicPlayerModel.playSource = null
                    cancelPositionSave()
                    removeFloatingView()
                }
            }
        }
    }

    /**
     * Message 0 is the delayed position save scheduled by TouchDragListener.onDrag.
     */
    private val handler = Handler { msg ->
        when (msg.what) {
            0 -> {
                savePosition()
            }
        }
        true
    }

    /**
     * Each of these getters calls findViewById on floatingView!!, so they may only be used while
     * the ball exists.
     */
    private val exitButton
        get() = floatingView!!.findViewById<TextView>(R.id.btnExit)

    // 收藏按钮
    private val favoriteButton
        get() = floatingView!!.findViewById<ImageView>(R.id.btnFavorite)

    // 播放/暂停按钮
    private val playButton
        get() = floatingView!!.findViewById<ImageView>(R.id.btnPlay)

    // 下一首按钮
    private val playNextButton
        get() = floatingView!!.findViewById<ImageView>(R.id.btnPlayNext)

    // 按钮区域视图宽度是0，则说明没有展开，否则是展开
    private val buttonsView
        get() = floatingView!!.findViewById<View>(R.id.viewBtns)

    // 专辑封面视图
    private val coverView
        get() = floatingView!!.findViewById<ImageView>(R.id.ivCover)

    /**
     * 创建悬浮球视图
     */
    private fun createFloatingView(): View {
        // 播放视图
        val view = View.inflate(container.context, R.layout.view_live_play_music, null).apply {
            // Pinned to the parent's top-left corner; the on-screen position comes entirely from
            // translationX/Y, which are the values that are saved.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                leftToLeft = ConstraintSet.PARENT_ID
            }
        }
        return view
    }

    /**
     * 显示播放悬浮球
     */
    private fun showFloatingView() {
        if (floatingView == null) {
            val view = createFloatingView().apply {
                val position = readSavedPosition()
                translationX = position[0]
                translationY = position[1]
                setOnTouchListener(TouchDragListener())
                setOnClickListener(clickListener)
            }
            floatingView = view
            container.addView(view)
            // Before layout the button area has no width, so the measurement is posted to run
            // after the first layout pass.
            buttonsView.post {
                measureWidth()
            }
        }
    }

    /**
     * 测量播放面板宽度
     */
    private fun measureWidth() {
        // Records the expanded width that toggleStretch animates to and from.
        panelWidth = buttonsView.width
    }

    /**
     * 读取保存的坐标
     */
    private fun readSavedPosition(): Array<Float> {
        // The preference holds "portrait|landscape", each half being "x,y". The default "|" splits
        // into two empty halves, so a first run falls back to dp2px(20), dp2px(100); a value such
        // as "40.0,200.0|" gives [40.0, 200.0] in portrait and the defaults in landscape.
        val savedPoints = SpUtils.getPref("music_position", "|").split("|")
        var lastPosition = if (LiveSession.isLandscape) savedPoints[1] else savedPoints[0]
        val xy: List<String>
        if (lastPosition.length == 0) {
            xy = mutableListOf("${DensityUtils.dp2px(20)}", "${DensityUtils.dp2px(100)}")
        } else xy = lastPosition.split(",")
        return arrayOf(xy[0].toFloat(), xy[1].toFloat())
    }

    /**
     * 取消延迟保存，并立即保存坐标
     */
    private fun cancelPositionSave() {
        // A pending save is flushed right away so the last dragged position is kept when the ball
        // is removed; savePosition returns early if floatingView is already null.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0)
            savePosition()
        }
    }

    /**
     * 保存悬浮球的坐标位置信息
     */
    private fun savePosition() {
        // Only the half for the current orientation is rewritten, and the other half is carried
        // over unchanged.
        floatingView?:return
        val savedPoints = SpUtils.getPref("music_position", "|").split("|")
        val withMusicPortrait = savedPoints[0]
        val withoutMusicPortrait = savedPoints[1]
        val newPoint = floatingView!!.translationX to floatingView!!.translationY
        if (LiveSession.isLandscape) {
            SpUtils.putPref("music_position", "$withMusicPortrait|${newPoint.first},${newPoint.second}")
        } else {
            SpUtils.putPref("music_position", "${newPoint.first},${newPoint.second}|$withoutMusicPortrait")
        }
    }

    /**
     * 应用音量设置
     */
    private fun applyVolumes() {
        // The stored fraction defaults to 0.5, which becomes 50, and the same value is used for
        // both local playout and publishing.
        val localMicVolume = (SpUtils.getPref("live_bgm_volume", 0.5f) * 100).toInt()
        audioEffectManager.setMusicPlayoutVolume(musicId, localMicVolume)
        audioEffectManager.setMusicPublishVolume(musicId, localMicVolume)
    }

    /**
     * 刷新用户界面
     */
    private fun refreshUi() {
        if (this.playlist.isOnlyTrackWithoutAlbum())
            // Greyed out to match the click handler, which ignores "next" for a single track with
            // no album.
            playNextButton.drawable.setTint(Color.parseColor("#aaaaaa"))
        else
            playNextButton.drawable.setTint(Color.WHITE)

        // 加载封面
        Glide.with(container)
            .load(currentMusic!!.thumbnail)
            .into(coverView)

        // 收藏
        favoriteButton.setImageResource(if (currentMusic!!.collected) R.mipmap.icon_like else R.mipmap.icon_unlike1)

        // 播放/暂停
        playButton.setImageResource(R.mipmap.icon_music_pause)

        // 旋转动画
        this.startRotation()
    }

    /**
     * 更新播放图标和动画状态
     */
    private fun updatePlayIcon() {
        // The animator is the one startRotation stored in the cover's tag, so this must only run
        // after refreshUi has started the rotation.
        val rotationAnim = coverView.tag as ObjectAnimator
        if (playState == 1) {
            playButton.setImageResource(R.mipmap.icon_music_pause)
            rotationAnim.resume()
        } else {
            playButton.setImageResource(R.mipmap.icon_music_play)
            rotationAnim.pause()
        }
    }

    /**
     * 切换按钮面板展开收起
     */
    private fun toggleStretch() {
        // A collapsed panel has width 0, so a zero width here means the tap expands it.
        val expand: Boolean = buttonsView.width == 0
        val stretchListener: ViewStretchAnim.StretchListener = object : ViewStretchAnim.StretchListener() {
            public override fun onAnimationStart(animator: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animator: Animator) {
                animating = false
                // After the animation the width is forced exactly to panelWidth or 0, so the
                // collapsed/expanded check based on width stays reliable.
                buttonsView.post {
                    if (expand && buttonsView.width != panelWidth) {
                        buttonsView.layoutParams.width = panelWidth
                        buttonsView.requestLayout()
                    }
                    if (!expand && buttonsView.width != 0) {
                        buttonsView.layoutParams.width = 0
                        buttonsView.requestLayout()
                    }
                }
            }
        }
        if (expand) {
            ViewStretchAnim.of(
                buttonsView
            ).apply {
                // Grows from 0 to the width measured after the first layout, over 400 ms.
                range(0, panelWidth)
                duration(400)
                listener(stretchListener)
            }.start()
        } else {
            ViewStretchAnim.of(
                buttonsView
            ).apply {
                range(panelWidth, 0)
                duration(400)
                listener(stretchListener)
            }.start()
        }
    }

    /**
     * 开始旋转动画
     */
    private fun startRotation() {
        // The animator is created once per ball and kept in the cover's tag; later tracks reset
        // rotation to 0 and restart the same animator.
        if (coverView.tag == null) {
            val rotationAnimator = ObjectAnimator.ofFloat(coverView, View.ROTATION, 0f, 360f).apply {
                duration = 5000 // 设置动画持续时间为5秒
                repeatCount = ObjectAnimator.INFINITE // 设置无限循环
                interpolator = LinearInterpolator() // 设置线性插值器，使动画匀速
                start() // 开始动画
            }
            coverView.tag = rotationAnimator
        } else {
            coverView.rotation = 0f
            val rotationAnimator = coverView.tag as ObjectAnimator
            rotationAnimator.start()
        }
    }

    /**
     * 开始播放音乐
     * @param url 音乐播放地址
     */
    private fun startPlayback(url: String) {
        // The latest stored volume is applied on every track start, so a volume change takes
        // effect from the next track.
        applyVolumes() // 在开始播放前刷新音量设置
        val param = TXAudioEffectManager.AudioMusicParam(musicId, url)
        param.publish = true  // 推送到远端
        param.loopCount = 0 // 不进行循环播放
        audioEffectManager.startPlayMusic(param)
    }

    /**
     * 移除悬浮球
     */
    private fun removeFloatingView() {
        // Cancelling the rotation avoids animating a detached view; clearing floatingView lets the
        // next showFloatingView build a fresh ball with an empty tag.
        floatingView?.run {
            (findViewById<ImageView>(R.id.ivCover).tag as? ObjectAnimator)?.cancel()
            container.removeView(this)
            floatingView = null
        }
    }

    /**
     * 推进播放音频
     */
    private fun advancePlayback() {
        // A non-null result is a playlist request, which is posted so the model processes it and
        // onEvent may start the resulting track.
        val msg = playlist.advanceToNext()
        if (msg != null) {
            EventBus.obtain(EventCodes.MUSIC_PLAYLIST).run {
                setValues(msg, ProgressMessage.EMPTY)
                post()
            }
        }
        val nextItem = playlist.currentMusic
        // 没有下一首，停止播放，移除悬浮球
        // 否则就播放下一首歌
        if (nextItem == null) {
            audioEffectManager.stopPlayMusic(musicId)
            playState = 0
            MusicPlayerModel.playKey = null
            MusicPlayerModel.playSource = null
            removeFloatingView()
        } else {
            // Otherwise the current item becomes the playing track; the ball is refreshed later,
            // when the engine reports onStart.
            nextItem.isPlaying = true // 下一首播放中
            currentMusic = nextItem
            startPlayback(nextItem.url)
            MusicPlayerModel.playSource = nextItem.url
        }
    }

    /**
     * 根据保存的位置更新悬浮球的位置
     */
    fun updatePosition(show: Boolean) {
        // Re-reads the slot for the current LiveSession.isLandscape value, so after an orientation
        // change the ball moves to the position saved for that orientation.
        if (floatingView != null) {
            val position = readSavedPosition()
            floatingView!!.apply {
                translationX = position[0]
                translationY = position[1]
            }
        }
    }

    /**
     * 绑定音频引擎
     * @param evMgr 声音引擎
     */
    fun attachAudioManager(evMgr: TXAudioEffectManager?) {
        // A relayed room has no pusher, so there is no engine to play music through.
        if (evMgr == null) return
        audioEffectManager = evMgr
        applyVolumes()
        // Sets the microphone capture level from its own preference, with the same 0.5 → 50
        // scaling as the music volume.
        audioEffectManager.setVoiceCaptureVolume((SpUtils.getPref("live_mic_volume", 0.5f) * 100).toInt())
        // Registering under musicId ties the observer to the only track id this controller plays.
        audioEffectManager.setMusicObserver(musicId, musicPlayObserver)
    }

    /**
     * 暂停或恢复播放，并隐藏或显示悬浮球
     * @param isVisible 为 true 时暂停播放并隐藏悬浮球，否则恢复播放并显示悬浮球
     */
    fun setPanelVisible(isVisible: Boolean) {
        // 暂停/恢复播放音乐
        if (isVisible) {
            // Only an active track is paused, and panelPaused records that this pause came from
            // the panel.
            if (playState == 1) {
                audioEffectManager.pausePlayMusic(musicId)
                playState = 2
                userPaused = true
                panelPaused = true
            }
            if (floatingView != null) {
                // 更新图标
                updatePlayIcon()
                // 隐藏视图
                floatingView!!.visibility = View.GONE
            }
        } else {
            // Resumes only a pause that setPanelVisible(true) made; a pause the user made before
            // the panel opened stays paused.
            if (playState == 2 && panelPaused) {
                audioEffectManager.resumePlayMusic(musicId)
                playState = 1
                userPaused = false
            }
            panelPaused = false
            if (floatingView != null && floatingView!!.visibility == View.GONE) {
                // 更新图标
                updatePlayIcon()
                // 显示视图
                floatingView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike a user pause, this leaves userPaused unset, so resumePlayback can later undo it.
     */
    fun pausePlayback() {
        if (playState == 1) {
            audioEffectManager.pausePlayMusic(musicId)
            playState = 2
            // 更新图标
            updatePlayIcon()
        }
    }

    fun resumePlayback() {
        // Does not override a pause made by the user or by the panel, since both set userPaused.
        if (playState == 2 && !userPaused) {
            audioEffectManager.resumePlayMusic(musicId)
            playState = 1
            // 更新图标
            updatePlayIcon()
        }
    }

    /**
     * 处理播放和收藏事件
     */
    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.MUSIC_PLAYLIST)) {
            // Type 1 plays the model's current track at once; type 2 plays it only when the
            // request succeeded. The track is read from the model, not from the event.
            val initState = event.getValue(MusicPlayerModel.PlaylistState::class.java)
            if (initState.type == 1 || (initState.type == 2 && event.isSuccess())) {
                // 启动播放
                val item = playlist.currentMusic
                if (item != null) {
                    this.startPlayback(item.url)
                    // The album id and track url are stored in the shared MusicPlayerModel fields
                    // while this track plays.
                    MusicPlayerModel.playKey = initState.albumId
                    MusicPlayerModel.playSource = item.url
                    item.isPlaying = true // 当前播放中
                    // 更新音频信息
                    currentMusic = item
                }
            }
        } else if (event.isEvent(EventCodes.MUSIC_COLLECT)) {
            // 收藏/取消收藏
            val music = event.getValue(Music::class.java)
            event.getValue(Int::class.javaObjectType) as Int
            // The Boolean sent is the state before the click; on success the new state is its negation.
            val willCollect = if (event.isSuccess()) !event.getValue(Boolean::class.javaObjectType) else event.getValue(Boolean::class.javaObjectType)
            music.collected = willCollect
            // 更新收藏按钮
            if (currentMusic != null) {
                // The icon is updated only when the result belongs to the track currently on the
                // ball and the ball still exists.
                if (TextUtils.equals(currentMusic!!.url, music.url) && floatingView != null) {
                    favoriteButton.setImageResource(if (music.collected) R.mipmap.icon_like else R.mipmap.icon_unlike1)
                }
            }
            // 更新收藏状态
            playlist.updateMusicCollected(music)
        }
    }

    fun release() {
        // The observer is detached first, so later playback callbacks no longer reach this
        // controller.
        // A relayed room never got an engine (attachAudioManager with null).
        if (::audioEffectManager.isInitialized) {
            audioEffectManager.setMusicObserver(musicId, null)
            audioEffectManager.stopPlayMusic(musicId)
        }
        // Playback state and the shared play key and source are cleared even when no engine was
        // attached.
        playState = 0
        MusicPlayerModel.playKey = null
        MusicPlayerModel.playSource = null

        // Flushes any pending position save before the ball is removed below.
        cancelPositionSave()

        // 取消动画
        if (floatingView != null) {
            val animator = coverView.tag
            if (animator != null && animator is ObjectAnimator) {
                animator.cancel()
            }
        }
        this.removeFloatingView()
        // Unregistering stops further playlist and collect results from reaching onEvent after
        // release.
        EventBus.getDefault().unregister(EventCodes.MUSIC_PLAYLIST, this)
        EventBus.getDefault().unregister(EventCodes.MUSIC_COLLECT, this)
    }

    /**
     * Hands dragging to DraggableTouchListener, and records the last ACTION_UP so the click
     * listener can locate the tap.
     */
    private inner class TouchDragListener : DraggableTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> lastTouchEvent = event
            }
            return super.onTouch(v, event)
        }

        override fun onDragStart(v: View) {
            // Brings the ball above its siblings in the container while it is dragged.
            v.bringToFront()
        }

        override fun onDrag(v: View, x: Float, y: Float) {
            // 延迟保存新的位置
            if (handler.hasMessages(0)) handler.removeMessages(0)
            // Any pending save is replaced, so the position is written 3 ms after the latest drag
            // movement and not after each earlier one.
            handler.sendEmptyMessageDelayed(0, 3)
        }

        override fun onDragEnd(v: View) {

        }
    }
}
