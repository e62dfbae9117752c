/*
 * Hosts one fragment in the R.id.fragment container under a title bar. The fragment is chosen by
 * the "className" intent extra and the title by the "title" extra. configure only sets up the
 * title bar. onCreate either reuses the fragment the FragmentManager restored after recreation or
 * builds a new one with createFragment. A new fragment gets the activity's extras as its arguments
 * and is added in a single committed transaction.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tclibrary.xlib.base.activity.ActivityConfig;

import com.rensatro.tklive.fragment.CommodityMaterialsTypeAFragment;
import com.rensatro.tklive.fragment.LiveHomeFragment;
import com.rensatro.tklive.fragment.SettingFragment;
import com.rensatro.tklive.fragment.VideoFragment;
import com.rensatro.tklive.fragment.VideoMaterialFragment;
import com.telmetia.jcx.R;

import kotlin.jvm.internal.Intrinsics;

public final class TemplateActivity extends BaseActivity {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void configure(ActivityConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        super.configure(config);
        // TextUtils.isEmpty treats a missing (null) extra and "" alike, so both fall back to the
        // fixed default title.
        String stringExtra = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(stringExtra)) {
            config.title = stringExtra;
        } else {
            config.title = "设置";
        }
        config.showTitleBar = true;
        config.showBack = true;
    }

    /**
     * Keys are matched case-sensitively, so "Video" picks VideoFragment but "video" does not. A
     * null extra or any unlisted key falls through to SettingFragment. For example, "live" gives
     * LiveHomeFragment and "Home" gives SettingFragment. Each call returns a new instance.
     */
    protected final Fragment createFragment() {
        Fragment fragment;
        String stringExtra = getIntent().getStringExtra("className");
        if (stringExtra != null) {
            switch (stringExtra) {
                case "home":
                    fragment = new CommodityMaterialsTypeAFragment();
                    return fragment;
                case "live":
                    fragment = new LiveHomeFragment();
                    return fragment;
                case "Video":
                    fragment = new VideoFragment();
                    return fragment;
                case "VideoMaterial":
                    fragment = new VideoMaterialFragment();
                    return fragment;
                default:
                    break;
            }
        }
        fragment = new SettingFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragmentManager = supportFragmentManager;
        // The transaction is kept in a field, but it is committed only in the branch below that
        // creates a new fragment.
        this.fragmentTransaction = supportFragmentManager != null ? supportFragmentManager.beginTransaction() : null;
        // On recreation the FragmentManager has already put the old fragment back in the
        // container, so it is looked up here. Adding a new one would stack a second copy on top of
        // it.
        if (bundle != null && supportFragmentManager != null) {
            this.currentFragment = supportFragmentManager.findFragmentById(R.id.fragment);
        }
        if (this.currentFragment == null) {
            Fragment createFragment = createFragment();
            this.currentFragment = createFragment;
            Intrinsics.checkNotNull(createFragment);
            // Arguments are set before the add, so the fragment sees the same extras (including
            // "className" and "title") that started this activity.
            createFragment.setArguments(getIntent().getExtras());
            if (this.fragmentTransaction != null) {
                int i = R.id.fragment;
                Fragment fragment = this.currentFragment;
                Intrinsics.checkNotNull(fragment);
                this.fragmentTransaction.add(i, fragment);
            }
            if (this.fragmentTransaction != null) {
                this.fragmentTransaction.commit();
            }
        }
    }
}
