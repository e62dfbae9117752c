/*
 * Hosts one web fragment, chosen by the "wType" extra, and the static Navigator builds the extras
 * and starts the activity. onCreate() reuses a fragment tagged "webview" if the manager already
 * holds one. Otherwise it creates one, gives it the intent extras as arguments and adds it to
 * R.id.fragment.
 */
package com.rensatro.tklive.activity.web;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.activity.BaseActivity;
import com.rensatro.tklive.fragment.MineWebFragment;
import com.rensatro.tklive.view.SoftInputAdjuster;
import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.telmetia.jcx.R;

public final class CommonWeb2Activity extends BaseActivity {
    /**
     * The constructor is private, so outside code reaches the open methods only through this one
     * instance.
     */
    public final static Navigator navigator = new Navigator();
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    protected final Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras give null and an absent key gives "", so both fall through to
        // CommonWebFragment.
        String wType = bundle != null ? bundle.getString("wType", "") : null;
        if ("search".equals(wType)) {
            //搜索
            return new SearchWebFragment();
        } else if ("mine".equals(wType)) {
            //我的
            return new MineWebFragment();
        }
        return new CommonWebFragment();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        // Transparent mode draws content under a transparent status bar with dark icons.
        boolean isTransparent = extras != null ? extras.getBoolean("transparent") : false;
        if (isTransparent) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(true)
                    .statusBarColorInt(0)
                    .init();
        }
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
        if (fragmentManager != null) {
            // After the activity is recreated the manager may already hold the tagged fragment,
            // and reusing it avoids adding a second copy.
            this.fragment = fragmentManager.findFragmentByTag("webview");
        }
        if(this.fragment == null) {
            Fragment fragment = createFragment();
            this.fragment = fragment;
            // The arguments come from the intent extras; with no extras they are null and
            // fromActivity is not set.
            fragment.setArguments(getIntent().getExtras());
            Bundle args = this.fragment.getArguments();
            if (args != null) {
                args.putBoolean("fromActivity", true);
            }
            FragmentTransaction fragmentTransaction = this.transaction;
            if (fragmentTransaction != null) {
                FragmentTransaction tx = fragmentTransaction.add(R.id.fragment, this.fragment, "webview");
                if (tx != null) {
                    tx.commit();
                }
            }
        }
        // This runs on every creation, including when the fragment was reused.
        SoftInputAdjuster.assist(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web2;
    }

    public final static class Navigator {
        private Navigator() {
        }

        public final void openWebPage(String url, Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            ActivityUtils.startActivity(bundle, activity, CommonWeb2Activity.class);
        }

        /**
         * The mine page hides the nav bar and selects MineWebFragment through wType.
         */
        public final void openMinePage(String url, Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putBoolean("showNavBar", false);
            bundle.putString("wType", "mine");
            ActivityUtils.startActivity(bundle, activity, CommonWeb2Activity.class);
        }

        public final void openSearchPage(String url, Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("wType", "search");
            // Only the lucky-item search page gets a search hint text.
            if (url.contains("jcx_live_lucky_item_search.html")) {
                bundle.putString("titleHint", "请输入用户昵称进行搜索");
            }
            ActivityUtils.startActivity(bundle, activity, CommonWeb2Activity.class);
        }

        public final void openPageWithToolbarColor(String url, Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            // The toolbar color, an opaque light grey, is passed as a string.
            bundle.putString("toolBarBgColor", "#FFF5F5F5");
            ActivityUtils.startActivity(bundle, activity, CommonWeb2Activity.class);
        }
    }
}
