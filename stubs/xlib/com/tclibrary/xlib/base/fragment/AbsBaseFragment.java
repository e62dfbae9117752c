/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib): base of the app's page fragments.
 * After the fragment's view is created it asks for its ActivityConfig (configure) and puts the
 * title bar from createTitleBar() on top of the view when the config asks for one. Handlers added
 * with addHandler are attached to the fragment.
 */
package com.tclibrary.xlib.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import com.tclibrary.xlib.base.toolbar.BaseToolBarExtra;
import com.tclibrary.xlib.base.toolbar.IToolbarHolder;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseFragment extends Fragment implements IToolbarHolder {
    private final List<BaseFragmentPlugin> handlers = new ArrayList<>();
    /** The title bar; set in onViewCreated, whether shown or not. */
    protected BaseToolBarExtra titleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityConfig config = new ActivityConfig();
        configure(config);
        titleBar = createTitleBar();
        View bar = titleBar.create(config, requireActivity());
        if (config.showTitleBar && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group instanceof LinearLayout) {
                group.addView(bar, 0, new LinearLayout.LayoutParams(-1, -2));
            } else {
                group.addView(bar, new ViewGroup.LayoutParams(-1, -2));
            }
        }
    }

    /** The fragment's settings for its title bar; subclasses call super first. */
    protected void configure(@NonNull ActivityConfig config) {
    }

    protected BaseToolBarExtra createTitleBar() {
        return new BaseToolBarExtra(this);
    }

    @Override
    public void onTitleRightBtnClick(View v) {
    }

    /** Leaves the fragment: pops it when it is on the back stack, else closes the activity. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    public void addHandler(BaseFragmentPlugin handler) {
        handlers.add(handler);
        handler.attach(this);
    }
}
