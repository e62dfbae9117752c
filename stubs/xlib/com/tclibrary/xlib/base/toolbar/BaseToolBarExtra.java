/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib): the title bar of a page, built in
 * code: a Toolbar with the back button as navigation icon, a centred title and a right button.
 * Subclasses add their views in initViews, or name a layout of them (getExtraLayoutId) that is put
 * into the bar.
 */
package com.tclibrary.xlib.base.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tclibrary.xlib.base.activity.ActivityConfig;

public class BaseToolBarExtra {
    protected final IToolbarHolder holder;
    /** The title bar's root view. */
    protected View toolbarView;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView rightView;

    public BaseToolBarExtra(IToolbarHolder holder) {
        this.holder = holder;
    }

    protected void initViews(ActivityConfig config, Activity hostActivity) {
        toolbar = new Toolbar(hostActivity);
        float density = hostActivity.getResources().getDisplayMetrics().density;
        toolbar.setMinimumHeight((int) (48 * density));
        toolbar.setBackgroundColor(config.titleBarMode == ActivityConfig.TITLE_BAR_OVERLAY
                ? Color.TRANSPARENT : Color.WHITE);
        toolbar.setElevation(config.titleElevation);
        if (config.showBack) {
            toolbar.setNavigationIcon(config.backIcon != 0 ? config.backIcon
                    : androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            if (toolbar.getNavigationIcon() != null) toolbar.getNavigationIcon().setTint(config.titleColor);
            toolbar.setNavigationOnClickListener(v -> holder.onBackPressed());
        }
        titleView = new TextView(hostActivity);
        titleView.setTextSize(17);
        titleView.setTextColor(config.titleColor);
        titleView.setSingleLine(true);
        titleView.setText(config.title);
        toolbar.addView(titleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(hostActivity);
        rightView.setTextSize(15);
        rightView.setTextColor(config.rightTextColor);
        rightView.setText(config.rightText);
        rightView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        rightView.setVisibility(config.showRightButton ? View.VISIBLE : View.GONE);
        rightView.setOnClickListener(holder::onTitleRightBtnClick);
        toolbar.addView(rightView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        if (getExtraLayoutId() != 0) {
            LayoutInflater.from(hostActivity).inflate(getExtraLayoutId(), toolbar, true);
        }
        toolbarView = toolbar;
    }

    /** A layout of the subclass's own views (right buttons, tabs, ...) put into the bar; 0 for none. */
    protected int getExtraLayoutId() {
        return 0;
    }

    /** Builds the views for a page; called once by the page before it shows the title bar. */
    public final View create(ActivityConfig config, Activity hostActivity) {
        initViews(config, hostActivity);
        return toolbarView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getRightView() {
        return rightView;
    }
}
