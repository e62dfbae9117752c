/*
 * Loads images for an ImageEngine through Glide, one request per call, each tied to the given
 * context and delivered into the ImageView. Full images are fitted inside the requested size at
 * high priority. Thumbnails are square, center-cropped, and show the placeholder while loading.
 */
package com.rensatro.tklive.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ralrafen.engine.ImageEngine;

/**
 * Glide implementation of ImageEngine. Each method loads a Uri into an ImageView at the requested
 * size.
 */
public final class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // override sets the target size to resizeX by resizeY, and fitCenter keeps the whole image
        // visible within that size.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter()
                )
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Same as loadImage, except asGif() is applied before load.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter()
                )
                .into(imageView);
    }

    /**
     * Does nothing, so Glide's memory cache is left untouched.
     */
    @Override
    public void clearMemory(Context context) {
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes a single still frame, which is enough for a thumbnail.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Built the same way as loadThumbnail. Because of asBitmap, an animated GIF shows only one
        // still frame here rather than the animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop()
                )
                .into(imageView);
    }
}
