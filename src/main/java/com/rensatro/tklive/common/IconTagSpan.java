/*
 * Replaces a range of text with a tag: a rounded rectangle in the background color, then an icon,
 * then the text in the text color. getSize measures the text plus padding on both sides, the icon
 * width and 10 extra pixels, and draw reuses that width. So setTextSize and setIconPadding must be
 * called before layout for measuring and drawing to agree. The icon must already have bounds set,
 * since only its bounds are read.
 */
package com.rensatro.tklive.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IconTagSpan extends ReplacementSpan {
    private int radius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;
    private Drawable icon;
    private int iconPadding = 0;
    private float scale = 1f;
    private float textSize;

    public IconTagSpan(int backgroundColor,int textColor, int radius, Drawable icon) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
        this.icon = icon;
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int width = getSize(paint, text, start, end, null);
        // With scale 1 the margin is 0 and the rectangle fills the line from top to bottom. The
        // width is trimmed by 6 pixels to leave a gap after the tag.
        int marginTop = Math.round((bottom - bottom * scale) / 2);
        RectF r = new RectF(x, top + marginTop, x + width - 6,  bottom - marginTop);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(r, radius, radius, paint);

        paint.setColor(textColor);

        Rect bounds = icon.getBounds();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers the icon vertically on the text line
        int baseline = (fm.descent + y + fm.ascent + y) / 2 - bounds.bottom / 2;
        canvas.save();
        canvas.translate(iconPadding + x, baseline);
        icon.draw(canvas);
        canvas.restore();

        if (textSize != 0) {
            paint.setTextSize(textSize);
            // dy is how far the text line's center sits from the span's center, using integer
            // halving. Subtracting it from the baseline centers the text: a line center of 50
            // against a span center of 46 gives dy 4, and the text is drawn 4 pixels higher.
            float dy = ((fm.descent + y + y + fm.ascent) >> 1) - ((top + bottom) >> 1);
            canvas.drawText(text, start, end, iconPadding + x + bounds.width() + 4, y - dy, paint);
        } else {
            canvas.drawText(text, start, end, iconPadding + x + bounds.width(), y, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (textSize != 0) {
            // This changes the text size on the caller's paint, and draw then measures and paints
            // with it.
            paint.setTextSize(textSize);
        }
        Rect bounds = icon.getBounds();
        return Math.round(paint.measureText(text, start, end)) + iconPadding * 2 + bounds.width() + 10;
    }
}
