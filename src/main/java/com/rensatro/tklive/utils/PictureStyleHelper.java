package com.rensatro.tklive.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

/** Look and image loading of the PictureSelector media picker. */
public final class PictureStyleHelper {
    private PictureStyleHelper() {
    }

    /** White title bar with dark text and a white status bar with dark icons. */
    @NonNull
    public static PictureSelectorStyle createStyle() {
        PictureSelectorStyle style = new PictureSelectorStyle();
        TitleBarStyle titleBar = new TitleBarStyle();
        titleBar.setTitleBackgroundColor(Color.WHITE);
        titleBar.setTitleTextColor(Color.parseColor("#333333"));
        titleBar.setTitleCancelTextColor(Color.parseColor("#333333"));
        style.setTitleBarStyle(titleBar);
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setStatusBarColor(Color.WHITE);
        mainStyle.setDarkStatusBarBlack(true);
        style.setSelectMainStyle(mainStyle);
        return style;
    }

    /** Glide-backed loader for the picker's grid, album covers and preview. */
    @NonNull
    public static ImageEngine getImageEngine() {
        return GlideImageLoader.INSTANCE;
    }

    private enum GlideImageLoader implements ImageEngine {
        INSTANCE;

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
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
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
}
