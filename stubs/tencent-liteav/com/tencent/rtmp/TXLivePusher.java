/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the legacy RTMP pusher. There is no camera,
 * encoder or network stream here: each step reports to the push listener the events the SDK sends
 * (camera opened and first frame after startCameraPreview, connected and push begin after
 * startPusher, screen capture started), with the SDK's event codes, and nothing is sent.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.audio.TXAudioEffectManagerImpl;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.beauty.TXBeautyManagerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final EventPoster cameraEvents = new EventPoster();
    private final EventPoster pushEvents = new EventPoster();
    private final TXBeautyManager beautyManager = new TXBeautyManagerImpl();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManagerImpl();
    private final EventPoster.Sink sink = (event, param) -> {
        if (TXLivePusher.this.listener != null) TXLivePusher.this.listener.onPushEvent(event, param);
    };
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private boolean mirror;
    private boolean pushing;
    private boolean paused;
    private boolean screenCapture;

    /**
     * The context is not used here.
     */
    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        if (config != null) this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        int session = cameraEvents.newSession();
        cameraEvents.post(session, sink, TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "camera opened");
        cameraEvents.post(session, sink, TXLiveConstants.PUSH_EVT_FIRST_FRAME_AVAILABLE, "first frame");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        cameraEvents.cancel();
        previewView = null;
    }

    /** Returns 0 when the push starts and -1 for an empty url. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        int session = pushEvents.newSession();
        pushing = true;
        paused = false;
        pushEvents.post(session, sink, TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected to " + url);
        pushEvents.post(session, sink, TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        return 0;
    }

    public void stopPusher() {
        pushEvents.cancel();
        pushing = false;
        paused = false;
    }

    /**
     * This only sets a flag and nothing is sent, where the SDK goes on pushing according to the
     * config's pause image and pause flag.
     */
    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void startScreenCapture() {
        screenCapture = true;
        // Screen capture succeeds at once here, with no permission asked and nothing captured;
        // posting in a new camera session drops any pending camera events, and a later
        // stopCameraPreview drops this one.
        cameraEvents.post(cameraEvents.newSession(), sink, TXLiveConstants.PUSH_EVT_SCREEN_CAPTURE_SUCC, "screen capture started");
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
