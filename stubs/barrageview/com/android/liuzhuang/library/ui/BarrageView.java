// Stand-in for the unserved BarrageView library (com.android.liuzhuang.library): a transparent view
// that draws the items of a running barrage falling from its top edge (see BarrageController).
package com.android.liuzhuang.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.android.liuzhuang.library.model.BarrageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Times each item in 16 ms frames since start(), after its delay. It falls by speed × frames plus
 * 0.05 × acceleration × frames² and turns rotateSpeed degrees per frame. It drops out or, if
 * looped, wraps once past the bottom. Redraws continue while any item waits or shows.
 */
public class BarrageView extends View {
    private static final float FRAME_MS = 16f;
    private final List<BarrageItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private long startTime = -1;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) the fall of the current items. */
    public void start() {
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    /** Stops and forgets all items. */
    public void stop() {
        startTime = -1;
        items.clear();
        invalidate();
    }

    public void addItems(List<BarrageItem> list) {
        items.addAll(list);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startTime < 0 || items.isEmpty()) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        boolean running = false;
        int height = getHeight();
        for (BarrageItem item : items) {
            if (item.bitmap == null) continue;
            float frames = (elapsed - item.delay) / FRAME_MS;
            if (frames < 0) {
                running = true;
                continue;
            }
            float fall = item.speed * frames + 0.05f * item.acceleration * frames * frames;
            float travel = height + item.size.height;
            if (fall > travel) {
                if (!item.loop) continue;
                fall %= travel;
            }
            running = true;
            float x = item.startX + item.size.offsetX;
            float y = -item.size.height + item.size.offsetY + fall;
            matrix.reset();
            matrix.postScale(item.size.width / (float) item.bitmap.getWidth(), item.size.height / (float) item.bitmap.getHeight());
            matrix.postRotate(item.rotateSpeed * frames, item.size.width / 2f, item.size.height / 2f);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(item.bitmap, matrix, paint);
        }
        if (running) postInvalidateOnAnimation();
    }
}
