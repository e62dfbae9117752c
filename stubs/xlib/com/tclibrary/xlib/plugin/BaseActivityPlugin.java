/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.plugin): a part of a page that
 * AbsBaseActivity.addPlugin attaches. It gets the page's resume, pause and destroy, and its
 * lifecycle is the page's (so bus registrations bound to it end with the page).
 */
package com.tclibrary.xlib.plugin;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class BaseActivityPlugin implements LifecycleOwner {
    protected AppCompatActivity mActivity;

    /** Called once when the plugin is added to activity; subclasses call super first. */
    public void onAttach(AppCompatActivity activity) {
        mActivity = activity;
    }

    /** The page this plugin is attached to. */
    protected AppCompatActivity getActivity() {
        return mActivity;
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mActivity.getLifecycle();
    }

    /** Used by AbsBaseActivity. */
    public final void attachTo(AppCompatActivity activity) {
        mActivity = activity;
        onAttach(activity);
    }

    /** Used by AbsBaseActivity to pass on its lifecycle. */
    public final void dispatch(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) onResume();
        else if (event == Lifecycle.Event.ON_PAUSE) onPause();
        else if (event == Lifecycle.Event.ON_DESTROY) onDestroy();
    }
}
