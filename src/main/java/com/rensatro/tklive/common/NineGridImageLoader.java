/*
 * Loads nine-grid images through Glide as 200x200 center-cropped images, with a default
 * placeholder and no animation. No cached bitmap is offered, since getCacheImage always returns
 * null.
 */
package com.rensatro.tklive.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.NineGridView;
import com.telmetia.jcx.R;

public final class NineGridImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_image)
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
