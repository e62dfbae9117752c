/*
 * Full-screen host for VideoFragment, given the launching intent's extras. It posts
 * SHORT_VIDEO_STATE with 1 on resume and 0 on pause, so subscribers can follow whether the screen
 * is in the foreground.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.databinding.ActivityShortVideoBinding;
import com.rensatro.tklive.fragment.VideoFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

public final class ShortVideoActivity extends BaseActivity {

    private static final void onBackClick(ShortVideoActivity activity, View it) {
        activity.onBackPressed();
    }

    private ActivityShortVideoBinding binding;

    @Override
    protected View getContentView() {
        return binding.getRoot();
    }

    @Override
    protected void initBinding() {
        binding = ActivityShortVideoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Makes the status bar transparent, and the title bar is hidden through isTitleBarVisible.
        ImmersionBar.with(this).transparentStatusBar().init();
        binding.btnBack.setOnClickListener(it -> onBackClick(ShortVideoActivity.this, it));
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = new VideoFragment();
        // The fragment reads its arguments from the intent extras that opened this activity.
        fragment.setArguments(getIntent().getExtras());
        // After recreation the fragment manager restores the old fragment, so adding a new one
        // would stack a duplicate; the new instance is then simply dropped.
        if (bundle == null) {
            transaction.add(R.id.fragment, fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Posted before super.onPause, so listeners hear about the pause while the activity is
        // still active.
        EventSender sender = EventBus.obtain(EventCodes.SHORT_VIDEO_STATE);
        sender.setValues(0);
        sender.post();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted after super.onResume, once the activity is fully in the foreground.
        EventSender sender = EventBus.obtain(EventCodes.SHORT_VIDEO_STATE);
        sender.setValues(1);
        sender.post();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }
}
