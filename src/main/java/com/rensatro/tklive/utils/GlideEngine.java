package com.rensatro.tklive.utils;

import android.content.Context;
import android.net.Uri;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;

import java.util.ArrayList;

/**
 * Crop step of the PictureSelector picker: the picked image is cropped to ratioX:ratioY (free
 * when either is 0) before it is returned. title is the caption the picker shows for this step.
 * It is also the picker's image loader: thumbnails and previews are loaded with Glide.
 */
public class GlideEngine implements CropFileEngine, ImageEngine {
    public final Context context;
    public float ratioX;
    public float ratioY;
    public String title;

    public GlideEngine(Context context) {
        this.context = context;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource,
                            int requestCode) {
        boolean fixed = ratioX > 0 && ratioY > 0;
        DrawableUtils.startCrop(fragment, srcUri, destinationUri, fixed ? ratioX : null, fixed ? ratioY : null,
                requestCode);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
