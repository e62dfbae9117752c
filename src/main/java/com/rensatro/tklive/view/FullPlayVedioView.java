package com.rensatro.tklive.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.telmetia.jcx.R;

/**
 * Full-screen video player (VideoFullPlayActivity). Once the video is prepared it tells the listener
 * which screen orientation suits it: landscape for a video wider than high, else portrait.
 */
public class FullPlayVedioView extends StandardGSYVideoPlayer {

    public interface OnFullPlayerListener {
        void onOrientationChange(int orientation);
    }

    private OnFullPlayerListener onFullPlayerListener;

    public FullPlayVedioView(Context context) {
        super(context);
    }

    public FullPlayVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFullPlayerListener(OnFullPlayerListener listener) {
        this.onFullPlayerListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_fullview;
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        if (onFullPlayerListener != null) {
            onFullPlayerListener.onOrientationChange(getCurrentVideoWidth() > getCurrentVideoHeight()
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
