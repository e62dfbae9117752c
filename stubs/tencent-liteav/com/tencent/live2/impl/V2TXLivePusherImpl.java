/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.live2.impl): the V2 pusher. There is no camera,
 * encoder or network stream here. It keeps the settings it gets and reports to the observer what the
 * SDK reports: the first captured frame after startCamera, Connecting then ConnectSuccess after
 * startPush, Disconnected after stopPush. Events come on the main thread; those of a push or camera
 * stopped before they arrive are dropped.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.audio.TXAudioEffectManagerImpl;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.beauty.TXBeautyManagerImpl;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.liteav.device.TXDeviceManagerImpl;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl extends V2TXLivePusher {
    private static final int OK = 0;
    private static final int ERROR_INVALID_PARAMETER = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXBeautyManager beautyManager = new TXBeautyManagerImpl();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManagerImpl();
    private final TXDeviceManager deviceManager = new TXDeviceManagerImpl();
    private V2TXLivePusherObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveMirrorType renderMirror = V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
    private boolean encoderMirror;
    private V2TXLiveDef.V2TXLiveRotation renderRotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveAudioQuality audioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    private V2TXLiveDef.V2TXLiveVideoEncoderParam videoQuality;
    private int cameraSession;
    private int pushSession;
    private boolean cameraOn;
    private boolean microphoneOn;
    private boolean virtualCamera;
    private boolean screenCapture;
    private boolean audioPaused;
    private boolean videoPaused;
    private boolean pushing;

    /**
     * The context is not used here, while the SDK needs it for capture and rendering.
     */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        // This setter and the mirror and rotation setters below only store their value, since
        // nothing renders or encodes here; the SDK applies them to the preview and the stream.
        renderView = view;
        return OK;
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        renderMirror = mirrorType;
        return OK;
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
        return OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        renderRotation = rotation;
        return OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        // No camera opens here: the side is only recorded in the device manager, and the
        // first-frame callback is posted at once rather than after a real frame.
        deviceManager.switchCamera(frontCamera);
        cameraOn = true;
        final int session = ++cameraSession;
        handler.post(() -> {
            if (session == cameraSession && observer != null) observer.onCaptureFirstVideoFrame();
        });
        return OK;
    }

    @Override
    public int stopCamera() {
        cameraSession++;
        cameraOn = false;
        return OK;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return OK;
    }

    @Override
    public int startVirtualCamera(Bitmap image) {
        virtualCamera = image != null;
        return image != null ? OK : ERROR_INVALID_PARAMETER;
    }

    @Override
    public int startScreenCapture() {
        screenCapture = true;
        return OK;
    }

    @Override
    public int stopScreenCapture() {
        screenCapture = false;
        return OK;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        return OK;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        return OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        return OK;
    }

    @Override
    public int startPush(String url) {
        if (TextUtils.isEmpty(url)) return ERROR_INVALID_PARAMETER;
        pushing = true;
        final int session = ++pushSession;
        // Both statuses are queued together with no connection made, while the SDK reports
        // ConnectSuccess only once the server accepts the stream.
        postStatus(session, V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting to " + url);
        postStatus(session, V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected");
        return OK;
    }

    @Override
    public int stopPush() {
        boolean wasPushing = pushing;
        pushing = false;
        final int session = ++pushSession;
        if (wasPushing) postStatus(session, V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "stopped");
        return OK;
    }

    private void postStatus(final int session, final V2TXLiveDef.V2TXLivePushStatus status, final String msg) {
        handler.post(() -> {
            if (session == pushSession && observer != null) observer.onPushStatusUpdate(status, msg, new Bundle());
        });
    }

    @Override
    public int isPushing() {
        return pushing ? 1 : 0;
    }

    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        audioQuality = quality;
        return OK;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        if (param == null) return ERROR_INVALID_PARAMETER;
        videoQuality = param;
        return OK;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }
}
