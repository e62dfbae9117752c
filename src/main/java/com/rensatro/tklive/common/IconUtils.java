package com.rensatro.tklive.common;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** Sizes for icons drawn inside text (see {@link DrawableSpan}). */
public final class IconUtils {
    private IconUtils() {
    }

    /** Height in px an inline icon should have to match the text of the view: its font height. */
    public static float getIconSize(TextView view) {
        Paint.FontMetrics fm = view.getPaint().getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Sets the bounds of the drawable to the given height in px, keeping its aspect ratio
     * (e.g. a 40x20 icon scaled to 16 gets bounds 32x16). Returns the same drawable.
     */
    @Nullable
    public static Drawable scaleDrawable(@Nullable Drawable drawable, float height) {
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int targetHeight = Math.round(height);
        int targetWidth = (w > 0 && h > 0) ? Math.round(w * height / h) : targetHeight;
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        return drawable;
    }
}
