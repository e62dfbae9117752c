/*
 * Plays one video, given by the "URL" intent extra, full screen in a SuperPlayerView.
 * configurePlayer writes to the shared SuperPlayerGlobalConfig before the player view exists, so
 * these settings are in place when playback starts. initBinding inflates the view binding that
 * getContentView, onCreate and onDestroy all read; each of them throws if the binding was never
 * set. The player is reset and released in onDestroy before the base class tears down.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.rensatro.tklive.databinding.ActivityVideoPreviewBinding;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPreviewActivity extends BaseActivity {
    private ActivityVideoPreviewBinding binding;

    /**
     * Changes the object returned by SuperPlayerGlobalConfig.getInstance(), so any player that
     * reads it later in the process also sees these values, not only this screen.
     */
    private final void configurePlayer() {
        SuperPlayerGlobalConfig instance = SuperPlayerGlobalConfig.getInstance();
        instance.enableFloatWindow = false;     // 关闭悬浮窗播放
        instance.maxCacheItem = 1;
        instance.enableHWAcceleration = true;
        instance.renderMode = 1;
        instance.isUseDanmu = false; // 不显示弹幕
        instance.isShowSnapshotButton = false;// 是否显示截图按钮
        instance.isShowMoreMirrorSwitch = false;    // 隐藏镜像
        instance.isShowMoreHWASwitch = false;   // 隐藏硬件加速
    }

    @Override
    protected View getContentView() {
        ActivityVideoPreviewBinding activityVideoPreviewBinding = this.binding;
        if (activityVideoPreviewBinding != null) {
            FrameLayout root = activityVideoPreviewBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "mBinding.root");
            return root;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        // Never reached, because the call above always throws; the statement only satisfies Java's
        // rule that the method must end in a return or a throw.
        throw null;
    }

    @Override
    protected void initBinding() {
        ActivityVideoPreviewBinding binding = ActivityVideoPreviewBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        this.binding = binding;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Player config is written first so it is set before the layout holding SuperPlayerView is
        // inflated. Window features are only accepted before window content is set, so
        // requestWindowFeature comes ahead of super.onCreate.
        configurePlayer();
        requestWindowFeature(1);
        super.onCreate(bundle);
        getWindow().addFlags(128);
        getWindow().addFlags(1024);
        ImmersionBar.with(this).transparentStatusBar().init();
        ActivityVideoPreviewBinding activityVideoPreviewBinding = this.binding;
        if (activityVideoPreviewBinding != null) {
            // Only the small return button does anything: it maps to normal back navigation. The
            // float-window and full-screen hooks are left empty.
            activityVideoPreviewBinding.superPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
                public void onClickFloatCloseBtn() {
                }

                public void onClickSmallReturnBtn() {
                    VideoPreviewActivity.this.onBackPressed();
                }

                public void onStartFloatWindowPlay() {
                }

                public void onStartFullScreenPlay() {
                }

                public void onStopFullScreenPlay() {
                }
            });
            SuperPlayerModel superPlayerModel = new SuperPlayerModel();
            // If the extra is missing, the model's url is null and is passed to the player as is.
            superPlayerModel.url = getIntent().getStringExtra("URL");
            activityVideoPreviewBinding.superPlayerView.playWithModel(superPlayerModel);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityVideoPreviewBinding activityVideoPreviewBinding = this.binding;
        if (activityVideoPreviewBinding != null) {
            // The player is stopped and released while the activity is still alive;
            // super.onDestroy runs only after that.
            activityVideoPreviewBinding.superPlayerView.resetPlayer();
            activityVideoPreviewBinding.superPlayerView.release();
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
    }

    @Override
    protected boolean isTitleBarVisible() {
        // Returning false keeps the base title bar off this full-screen player.
        return false;
    }
}
