/*
 * Draws the covered text again over a pill-shaped background that runs from startColor to
 * endColor. getSize reserves exactly the width that draw fills, so the two methods must measure
 * the text alike.
 */
package com.rensatro.tklive.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text tag on a rounded background that runs left to right from startColor to endColor, with
 * dark brown text (the fan-club badge in the chat).
 */
public class GradientTagSpan extends ReplacementSpan {
    private static final int TEXT_COLOR = Color.parseColor("#FF8A4B08");
    private final int startColor;
    private final int endColor;

    public GradientTagSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is the plain text width with no padding, and fm is left untouched, so the tag
        // never changes the line height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float width = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The background spans from the font ascent above the baseline y down to the descent below
        // it.
        RectF rect = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setShader(new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        // Using half the height as the radius makes both ends fully round.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, bg);
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // after the tag text is drawn.
        int color = paint.getColor();
        paint.setColor(TEXT_COLOR);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
