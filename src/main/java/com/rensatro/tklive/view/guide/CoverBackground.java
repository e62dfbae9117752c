/*
 * Draws a see-through black layer over the whole view, with one rectangle cut out of it. The fill
 * and the cut are drawn into an offscreen layer. This way, the CLEAR mode removes only the overlay
 * pixels, and what lies beneath the view shows through the hole.
 */
package com.rensatro.tklive.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

public class CoverBackground extends View {

    private Rect clipRect;
    private Paint paint;
    private boolean layoutPending = true;

    private void clearRect(Canvas canvas, Rect rect) {
        if (rect == null || canvas == null) {
            return;
        }

        // CLEAR sets the covered pixels to fully transparent. The mode is reset to null right
        // after, so the next fill on this paint draws normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rect, paint);
        paint.setXfermode(null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    private void consumeLayoutPending() {
        if (!layoutPending) {
            return;
        }
        this.layoutPending = false;
    }

    public CoverBackground(Context context) {
        super(context);

        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        consumeLayoutPending();

        // Without this layer, CLEAR would also wipe whatever the canvas already held under the
        // view.
        int c = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paint.setColor(Color.parseColor("#AA000000"));
        canvas.drawRect(0,0,canvas.getWidth(), canvas.getHeight(), paint);
        clearRect(canvas, clipRect);
        canvas.restoreToCount(c);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Set to true on each layout pass and set back to false by the next draw.
        this.layoutPending = true;
    }

    public void setRect(Rect rect) {
        // The rectangle is in this view's coordinates and is used on the next onDraw. Null draws
        // the overlay with no hole.
        this.clipRect = rect;
    }
}
