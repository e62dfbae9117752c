/*
 * Draws the span's text as a tag on a rounded rectangle in place of normal text drawing. getSize
 * tells the layout how much width to reserve, and draw fills that same width starting at x, then
 * centres the text inside it. Both go through textPaint, so measuring and drawing agree on the
 * text size. The setters only change fields that the next measure or draw reads.
 */
package com.rensatro.tklive.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text tag on a rounded background: bgColor behind, text in textColor, padding px left and right.
 * space is the share of the line height the background covers (1 = full line, 0.75 = centred
 * three quarters); a text size of 0 keeps the paint's size.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private float cornerRadius;
    private float padding;
    private float space = 1f;
    private float textSize;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = radius;
        this.padding = radius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private Paint textPaint(Paint paint) {
        // Works on a copy, so the colours set in draw never reach the caller's paint. A textSize
        // of zero or below keeps the copied size.
        Paint p = new Paint(paint);
        if (textSize > 0) {
            p.setTextSize(textSize);
        }
        return p;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span never changes the line height. For example, 40.3 px of
        // text with padding 6 gives round(52.3) = 52.
        return Math.round(textPaint(paint).measureText(text, start, end) + padding * 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Paint p = textPaint(paint);
        float width = p.measureText(text, start, end) + padding * 2;
        float lineHeight = bottom - top;
        // With a 40 px line and space 0.75 the inset is 5, so the background runs from top + 5 to
        // bottom - 5. A space above 1 makes the inset negative and the rectangle overflows the
        // line.
        float inset = lineHeight * (1 - space) / 2;
        p.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top + inset, x + width, bottom - inset), cornerRadius, cornerRadius, p);
        p.setColor(textColor);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Centres the glyph box on the line. Ascent is negative, so with top 0, bottom 40, ascent
        // -30 and descent 8 the baseline is 20 + 11 = 31.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x + padding, baseline, p);
    }
}
