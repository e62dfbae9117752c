package com.rensatro.tklive.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons from urls for use inside text (chat level badges). Each adapter keeps one instance: it
 * remembers the loaded icons, so a url is fetched once and later rows get it at once.
 */
public class DrawableUtils {
    private final Map<String, Drawable> loaded = new HashMap<>();

    /**
     * Returns a drawable for the url right away. When the icon is not loaded yet, it is a
     * transparent placeholder that takes the picture once Glide has it, and the view is redrawn.
     */
    @NonNull
    public static Drawable loadDrawable(@Nullable String url, @NonNull View view, @NonNull DrawableUtils cache) {
        Drawable known = url == null ? null : cache.loaded.get(url);
        if (known != null && known.getConstantState() != null) {
            return known.getConstantState().newDrawable().mutate();
        }
        UrlDrawable holder = new UrlDrawable();
        if (url != null && !url.isEmpty()) {
            Glide.with(view).load(url).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    cache.loaded.put(url, resource);
                    holder.setPicture(resource);
                    view.requestLayout();
                    view.invalidate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        return holder;
    }

    /** Placeholder layer whose picture is swapped in when it arrives; keeps the bounds set on it. */
    private static final class UrlDrawable extends LayerDrawable {
        UrlDrawable() {
            super(new Drawable[]{new ColorDrawable(Color.TRANSPARENT)});
            setId(0, 0);
        }

        void setPicture(Drawable picture) {
            picture.setBounds(getBounds());
            setDrawableByLayerId(0, picture);
            invalidateSelf();
        }

        @Override
        public int getIntrinsicWidth() {
            Drawable d = getDrawable(0);
            return d instanceof ColorDrawable ? getBounds().width() : d.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            Drawable d = getDrawable(0);
            return d instanceof ColorDrawable ? getBounds().height() : d.getIntrinsicHeight();
        }
    }
}
