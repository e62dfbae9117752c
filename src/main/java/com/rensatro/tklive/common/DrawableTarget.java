/*
 * Glide target that forwards load start, failure and ready events to an ImageWatcher.LoadCallback.
 */
package com.rensatro.tklive.common;

import android.graphics.drawable.Drawable;

import com.rensatro.tklive.imagewatcher.ImageWatcher;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableTarget extends CustomTarget<Drawable> {
    final ImageWatcher.LoadCallback listener;

    DrawableTarget(ImageWatcher.LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        listener.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        listener.onLoadStarted(placeholder);
    }

    /**
     * Clearing is not forwarded to the listener.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The transition argument is ignored and the drawable is handed over as it is.
        listener.onResourceReady(resource);
    }
}
