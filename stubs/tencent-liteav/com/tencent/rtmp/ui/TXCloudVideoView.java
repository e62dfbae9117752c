/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.ui): the view pushers and players render into.
 * Here it is a plain FrameLayout (layouts inflate it); nothing is drawn, as there is no renderer.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frees the render surface; the stand-in only drops its children. */
    public void onDestroy() {
        removeAllViews();
    }
}
