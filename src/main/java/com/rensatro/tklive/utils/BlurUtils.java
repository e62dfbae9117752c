/*
 * Blurs bitmaps in two ways. renderScriptBlur passes the bitmap through the RenderScript blur
 * intrinsic and copies the result back into it. softwareBlur copies the pixels into an int array
 * and runs four box passes through boxBlur, which uses clamp and index to walk rows or columns. No
 * state is kept between calls.
 */
package com.rensatro.tklive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Gaussian-like blur of bitmaps, with RenderScript or in software. */
public final class BlurUtils {
    private BlurUtils() {
    }

    /** Blurs bitmap in place; radius is clamped to RenderScript's 1..25. */
    public static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // RenderScript only accepts radii from 1 to 25, so a radius of 40 becomes 25 and a
            // radius of 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // Only the objects that were actually created are destroyed, so a failure partway
            // through the setup still releases what came before it.
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
        return bitmap;
    }

    /**
     * Approximate Gaussian blur, two box-blur passes per axis. With canReuseInBitmap a mutable bitmap is
     * changed, otherwise a copy is blurred and returned.
     */
    public static Bitmap softwareBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A bitmap that is immutable, or that the caller does not let us reuse, is copied first,
        // so the returned bitmap is a copy even when the radius is below 1.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The passes go pix to tmp (rows) and then tmp to pix (columns), twice over, so the final
        // result lands back in pix for setPixels.
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass over rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // With r = 2 each output pixel is the average of 5 samples.
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            // This fills the window for position 0. Indices before the start clamp to the edge
            // pixel, so with r = 1 the output at 0 averages pixels 0, 0 and 1.
            for (int i = -r; i <= r; i++) {
                int c = src[index(line, clamp(i, length), w, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // After writing position i, the window slides: sample i - r leaves and sample i +
                // r + 1 enters, giving the sums for i + 1 without summing again.
                int out = src[index(line, clamp(i - r, length), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Pixels are stored row by row, so a column walk steps by w.
        return horizontal ? line * w + i : i * w + line;
    }
}
