/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.plugin): a part of a fragment that
 * AbsBaseFragment.addHandler attaches. Its lifecycle is the fragment's.
 */
package com.tclibrary.xlib.plugin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class BaseFragmentPlugin implements LifecycleOwner {
    protected Fragment mFragment;

    /** Called once when the plugin is added to fragment; subclasses call super first. */
    public void attach(Fragment fragment) {
        mFragment = fragment;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mFragment.getLifecycle();
    }
}
