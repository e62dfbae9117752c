/*
 * Builds and runs a ValueAnimator that rewrites a view's layout width on every frame. of, range,
 * duration and listener only store settings, and nothing moves until start.
 */
package com.rensatro.tklive.common;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Animates the width of a view from one value to another: ViewStretchAnim.of(v).range(0, w).start(). */
public class ViewStretchAnim {
    /** Callbacks of the stretch; override the ones needed. */
    public abstract static class StretchListener extends AnimatorListenerAdapter {
    }

    private final View view;
    /**
     * from and to stay 0 until range is called, so calling start without range animates from 0 to
     * 0.
     */
    private int from;
    private int to;
    private long duration = 300;
    private StretchListener listener;

    private ViewStretchAnim(View view) {
        this.view = view;
    }

    public static ViewStretchAnim of(View view) {
        return new ViewStretchAnim(view);
    }

    public ViewStretchAnim range(int from, int to) {
        this.from = from;
        this.to = to;
        return this;
    }

    public ViewStretchAnim duration(int duration) {
        this.duration = duration;
        return this;
    }

    public ViewStretchAnim listener(StretchListener listener) {
        this.listener = listener;
        return this;
    }

    public ValueAnimator start() {
        // Each call builds a new animator from the current settings, so two calls run two
        // animators on the same view.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Calling setLayoutParams requests a new layout, which makes the width change appear.
            // For example, range(0, 200) passes 100 halfway through under the default
            // interpolator.
            params.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
