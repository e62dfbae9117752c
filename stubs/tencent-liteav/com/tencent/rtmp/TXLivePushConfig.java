/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the settings of a TXLivePusher. It keeps
 * what is set; the stand-in pusher has no encoder to apply them to.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    int homeOrientation = 1;
    int localVideoMirrorType;
    Bitmap pauseImg;
    int pauseImgDuration = 300;
    int pauseImgFps = 5;
    int pauseFlag = TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO;
    int videoResolution = 1;
    int videoFps = 20;
    int videoEncodeGop = 3;
    int maxVideoBitrate = 1200;
    int minVideoBitrate = 800;
    boolean autoAdjustBitrate;
    boolean audioEarMonitoring;
    boolean aec;

    public TXLivePushConfig() {
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setLocalVideoMirrorType(int type) {
        localVideoMirrorType = type;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int duration, int fps) {
        pauseImgDuration = duration;
        pauseImgFps = fps;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoFPS(int fps) {
        videoFps = fps;
    }

    public void setVideoEncodeGop(int gop) {
        videoEncodeGop = gop;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void enableAudioEarMonitoring(boolean enable) {
        audioEarMonitoring = enable;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }
}
