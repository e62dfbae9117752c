/*
 * Blurs a bitmap loaded by Glide. It first draws the source, shrunk by the sampling factor, into a
 * pooled ARGB_8888 bitmap, then blurs that smaller bitmap with RenderScript. If RenderScript
 * throws, a software blur is used instead. Radius and sampling feed both the disk cache key and
 * hashCode, so two instances with the same settings share cached results.
 */
package com.rensatro.tklive.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.rensatro.tklive.utils.BlurUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import core.app.util.AppContext;

public class BlurTransformation extends BitmapTransformation {
    private int radius;
    private int sampling;

    public BlurTransformation(int radius,int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius and sampling are appended to a fixed prefix, so changing either one gives a new
        // disk cache entry.
        messageDigest.update(("com.rensatro.tklive.common.BlurTransformation.1" + radius + "_" + sampling).getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // This is integer division, so sampling must be positive. For example, a 1080x1920 source
        // with sampling 4 gives a 270x480 working bitmap.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source be drawn at the origin and
        // land already shrunk to the pooled bitmap's size. The filter flag smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        try {
            BlurUtils.renderScriptBlur(AppContext.get(), bitmap, radius);
        } catch (RSRuntimeException e) {
            // softwareBlur returns the bitmap to use, so its result replaces the local reference.
            // Either way the returned bitmap stays at the reduced size, and outWidth and outHeight
            // are not used.
            bitmap = BlurUtils.softwareBlur(bitmap, radius, true);
        }

        return bitmap;
    }

    @Override
    public int hashCode() {
        return -78149393 + radius * 1000 + sampling * 10;
    }

    @NonNull
    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
