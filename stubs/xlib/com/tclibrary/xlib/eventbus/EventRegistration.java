/*
 * Stand-in for the unserved xlib library (com.tclibrary.xlib.eventbus): what is registered for one
 * event code or tag. It is live from EventBus.register(...) on and holds at most one processor and
 * one listener. Bound to an owner, it ends when a LifecycleOwner owner is destroyed or when
 * EventBus.getDefault().unregister(code, owner) names it.
 */
package com.tclibrary.xlib.eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class EventRegistration {
    final Object key;
    volatile EventHandler processor;
    volatile EventResultListener listener;
    volatile Object owner;

    EventRegistration(Object key) {
        this.key = key;
    }

    public EventRegistration setProcessor(EventHandler processor) {
        this.processor = processor;
        return this;
    }

    public EventRegistration setListener(EventResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ties the registration to owner. A LifecycleOwner ends it when destroyed (at once if it
     * already is); any owner can end it with EventBus.getDefault().unregister(code, owner).
     */
    public EventRegistration bindLifecycle(Object owner) {
        this.owner = owner;
        if (owner instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                EventBus.getDefault().remove(this);
            } else {
                lifecycle.addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner source) {
                        source.getLifecycle().removeObserver(this);
                        EventBus.getDefault().remove(EventRegistration.this);
                    }
                });
            }
        }
        return this;
    }
}
