/*
 * Draws an animated loading icon: a red circle with three white rounded bars whose tops move up
 * and down. One ValueAnimator drives a fraction between 0 and 1. Each update stores the fraction,
 * notes whether it is rising, and invalidates so draw repaints the bars from it. Geometry is
 * computed once from a 15 dp size rather than from the drawable's bounds, and visibility changes
 * start or cancel the animator.
 */
package com.rensatro.tklive.common;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingDrawable extends Drawable {
    private final Paint whitePaint;
    private final Paint redPaint;
    /**
     * Latest animator value in the range 0 to 1, read by draw.
     */
    private float animatedFraction;
    private float previousFraction;
    /**
     * True while the fraction has grown since the previous frame. The middle bar uses it to choose
     * how to handle passing its limit.
     */
    private boolean isRising;
    private final ValueAnimator valueAnimator;

    private float startX;
    private float startY;
    private float barHeight;
    private float barWidth;
    private float bottomY;
    private float midThreshold;

    public LoadingDrawable() {
        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#FFFF3345"));
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);

        computeGeometry();

        // Runs from construction while the drawable is visible. It goes 0 to 1 in 500 ms, then back,
        // and repeats, invalidating every frame.
        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setFloatValues(0.0F, 1.0F);
        valueAnimator.addUpdateListener(this::onAnimatorValue);
        valueAnimator.start();
    }

    /**
     * Static, so it is already set when the constructor calls computeGeometry.
     */
    private static final int iconSize = com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);

    private void computeGeometry() {
        // Dividing by sin 45° and then multiplying by it cancel out, so width equals iconSize / 2.
        // For example, a 40 px icon gives bars 20 px tall and 4 px wide, starting at 10,10 and
        // ending at y 30.
        double width = ((double) iconSize / 2 / Math.sin(Math.toRadians(45))) / 2 * Math.sin(Math.toRadians(45)) * 2;

        float rawXY = (float) width / 2f;

        startX = rawXY;
        startY = rawXY;
        barHeight = (float) width;
        barWidth = barHeight / 5;
        bottomY = startY + barHeight;
        // This is the lowest top the middle bar may reach, four fifths of the bar height down: 26
        // for a 40 px icon.
        midThreshold = startY + barHeight * 4.0F / 5;
    }

    private void onAnimatorValue(ValueAnimator animation) {
        animatedFraction = (float)animation.getAnimatedValue();
        isRising = animatedFraction > previousFraction;
        previousFraction = animatedFraction;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawCircle((float) iconSize / 2, (float)iconSize / 2, (float) iconSize / 2, redPaint);

        // The left bar shortens as the fraction rises. At 0 its top is startY, and at 1 its top is
        // four fifths of the bar height down.
        float topY = startY + animatedFraction * barHeight * 4.0F / 5;
        float rightX = startX + barWidth;
        canvas.drawRoundRect(startX, topY, rightX, bottomY, barWidth / 2, barWidth / 2, whitePaint);

        // The middle bar trails the left bar by a third of the bar height.
        float y2 = topY + (barHeight * 1.0F / 3);
        if (y2 > midThreshold) {
            // Middle bar went past its limit
            if (isRising) {
                float dv = y2 - midThreshold;
                // While rising, any overshoot is reflected back up from the limit. With a
                // threshold of 26 and y2 of 28, the bar draws at 24.
                y2 = (midThreshold - dv);
            } else {
                y2 = startY + (animatedFraction - 0.41666666F) * barHeight * 4.0F / 5;
            }
        }
        canvas.drawRoundRect(rightX + barWidth, y2, rightX + barWidth * 2, bottomY, barWidth / 2, barWidth / 2, whitePaint);

        topY = startY;
        // The right bar moves opposite to the left one, so it is at full height when the fraction
        // is 0 and shortest at 1.
        topY += (1 - animatedFraction) * barHeight * 4.0F / 5;
        canvas.drawRoundRect(rightX + barWidth * 3, topY, rightX + barWidth * 4, bottomY, barWidth / 2, barWidth / 2, whitePaint);
    }

    /**
     * Alpha and color filters are ignored, and the paints keep their own colors.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            // isStarted keeps an animator that is already running from being restarted from 0.
            if (!valueAnimator.isStarted()) {
                valueAnimator.start();
            }
        } else {
            valueAnimator.cancel();
        }
        return changed;
    }
}
