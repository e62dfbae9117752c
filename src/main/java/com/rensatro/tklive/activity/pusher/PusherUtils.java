/*
 * Sets camera mirroring on a live pusher so that the local preview and the encoded stream match,
 * then restarts the camera with the requested facing.
 */
package com.rensatro.tklive.activity.pusher;

import androidx.annotation.NonNull;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;

public final class PusherUtils {

    /**
     * Every call ends with startCamera(isFront), so each mirror change also restarts the camera.
     */
    public static void setMirror(
            @NonNull V2TXLivePusher pusher,
            boolean enable,
            boolean isFront) {
        //开启本地渲染镜像
        if (enable) {
            pusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable);
        } else {
            pusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable);
        }

        //设置推流编码镜像
        pusher.setEncoderMirror(enable);

        //重新启动摄像头
        pusher.startCamera(isFront);
    }

    /**
     * Switches the camera, then calls setMirror, which starts the camera again with the same
     * isFront value.
     */
    public static void switchCameraAndMirror(
            @NonNull V2TXLivePusher pusher,
            boolean enable,
            boolean isFront) {
        //切换摄像头
        pusher.getDeviceManager().switchCamera(isFront);
        setMirror(pusher, enable, isFront);
    }
}
