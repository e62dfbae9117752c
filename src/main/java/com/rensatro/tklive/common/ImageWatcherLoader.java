/*
 * Loads an image for ImageWatcher through Glide, wrapping the callback in a DrawableTarget that
 * reports each load stage back.
 */
package com.rensatro.tklive.common;

import android.content.Context;
import android.net.Uri;

import com.rensatro.tklive.imagewatcher.ImageWatcher;
import com.bumptech.glide.Glide;

public final class ImageWatcherLoader implements ImageWatcher.Loader {
    @Override
    public void load(Context context, Uri uri, ImageWatcher.LoadCallback lc) {
        Glide.with(context)
                .load(uri)
                .into(new DrawableTarget(lc));
    }
}
