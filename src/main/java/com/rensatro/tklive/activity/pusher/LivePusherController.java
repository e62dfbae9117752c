package com.rensatro.tklive.activity.pusher;

import androidx.annotation.Nullable;

import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * What a pusher activity hands to its plugins and to BeautyController: the current pusher and the
 * host's own video view, which shows the camera preview and, while a stream is relayed, the relay
 * player.
 */
public interface LivePusherController {

    /** The current pusher, read anew on each call; null while there is none (relay mode). */
    @Nullable
    V2TXLivePusher getPusher();

    TXCloudVideoView getPusherView();
}
