/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib): base of the app's pages. onCreate
 * runs initBinding(), asks the page for its ActivityConfig (configure), applies it to the window
 * (full screen, status bar) and shows getContentView() (or getLayoutId()) under a title bar when
 * the config asks for one. Plugins added with addPlugin get the page's lifecycle.
 */
package com.tclibrary.xlib.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.tclibrary.xlib.base.toolbar.BaseToolBarExtra;
import com.tclibrary.xlib.base.toolbar.IToolbarHolder;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseActivity extends AppCompatActivity implements IToolbarHolder {
    private final List<BaseActivityPlugin> plugins = new ArrayList<>();
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /** The title bar; set in onCreate, whether shown or not. */
    protected BaseToolBarExtra titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        ActivityConfig config = new ActivityConfig();
        configure(config);
        applyWindowConfig(config);
        View content = getContentView();
        if (content == null && shouldInflateLayout() && getLayoutId() != 0) {
            content = getLayoutInflater().inflate(getLayoutId(), null, false);
        }
        titleBar = new BaseToolBarExtra(this);
        View bar = titleBar.create(config, this);
        if (config.title != null) setTitle(config.title);
        if (!config.showTitleBar || !isTitleBarVisible()) {
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows());
                setContentView(content);
            }
            return;
        }
        ViewGroup root;
        if (config.titleBarMode == ActivityConfig.TITLE_BAR_OVERLAY) {
            root = new FrameLayout(this);
            if (content != null) root.addView(content, new FrameLayout.LayoutParams(-1, -1));
            root.addView(bar, new FrameLayout.LayoutParams(-1, -2));
        } else {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(bar, new LinearLayout.LayoutParams(-1, -2));
            if (content != null) column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
            root = column;
        }
        root.setFitsSystemWindows(fitsSystemWindows());
        setContentView(root);
    }

    private void applyWindowConfig(ActivityConfig config) {
        if (config.isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        if (!isStatusBarEnabled()) return;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        Integer color = config.statusBarColor;
        if (config.isImmersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            color = Color.TRANSPARENT;
        } else if (config.lightStatus && color == null) {
            color = Color.WHITE;
        }
        if (color != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
        if (config.dark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** The page's settings for its window and title bar; subclasses call super first. */
    protected void configure(@NonNull ActivityConfig config) {
    }

    /** Creates the page's view binding, before getContentView() is asked. */
    protected void initBinding() {
    }

    /** The page's content; null falls back to getLayoutId(). */
    @Nullable
    protected View getContentView() {
        return null;
    }

    protected int getLayoutId() {
        return 0;
    }

    /** False: the content comes only from getContentView(), never from getLayoutId(). */
    protected boolean shouldInflateLayout() {
        return true;
    }

    /** Whether the page's root keeps its content out from under the system bars. */
    protected boolean fitsSystemWindows() {
        return true;
    }

    /** False hides the title bar whatever the config says. */
    protected boolean isTitleBarVisible() {
        return true;
    }

    /** False leaves the status bar as the theme has it. */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onTitleRightBtnClick(View v) {
    }

    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        if (lifecycleProvider == null) lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        return lifecycleProvider;
    }

    /** Hides the loading dialog a request showed; the app shows it through ProgressManager. */
    protected void dismissLoading() {
        app.ui.progress.ProgressManager.getInstance().dismiss();
    }

    public void addPlugin(BaseActivityPlugin plugin) {
        plugins.add(plugin);
        plugin.attachTo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BaseActivityPlugin p : new ArrayList<>(plugins)) p.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        for (BaseActivityPlugin p : new ArrayList<>(plugins)) p.dispatch(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (BaseActivityPlugin p : new ArrayList<>(plugins)) p.dispatch(Lifecycle.Event.ON_DESTROY);
        plugins.clear();
        super.onDestroy();
    }
}
