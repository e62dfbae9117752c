package com.rensatro.tklive.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import d.e.a.b;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.z.c.a;

public abstract class BaseFragment extends Fragment {
    /**
     * The provider is created on the first getRxLifecycle call, and the same provider is returned
     * on every later call.
     */
    private final Lazy rxLifecycle$delegate = LazyKt.lazy(new a<b<Lifecycle.Event>>() {
        @Override
        public final b<Lifecycle.Event> invoke() {
            return AndroidLifecycle.createLifecycleProvider(BaseFragment.this);
        }
    });

    public final b<Lifecycle.Event> getRxLifecycle() {
        Lazy delegate = this.rxLifecycle$delegate;
        return (b) delegate.getValue();
    }
}
