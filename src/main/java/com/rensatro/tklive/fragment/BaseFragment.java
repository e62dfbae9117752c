package com.rensatro.tklive.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseFragment extends Fragment {
    /**
     * The provider is created on the first getRxLifecycle call, and the same provider is returned
     * on every later call.
     */
    private final Lazy rxLifecycle$delegate = LazyKt.lazy(new Function0<LifecycleProvider<Lifecycle.Event>>() {
        @Override
        public final LifecycleProvider<Lifecycle.Event> invoke() {
            return AndroidLifecycle.createLifecycleProvider(BaseFragment.this);
        }
    });

    public final LifecycleProvider<Lifecycle.Event> getRxLifecycle() {
        Lazy delegate = this.rxLifecycle$delegate;
        return (LifecycleProvider) delegate.getValue();
    }
}
