// Stand-in for the unserved Android-ExpandIcon library (com.github.zagum.expandicon): an arrow that
// points down (collapsed) or up (expanded) and flips between the two with switchState().
package com.github.zagum.expandicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    public static final int MORE = 0;
    public static final int LESS = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int state = MORE;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        // XML attributes are not read here, so colour and stroke are fixed, unlike the library,
        // which styles the arrow from its attributes.
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    /**
     * Flips at once without animating, unlike the library's switchState(), which animates the
     * arrow by default.
     */
    public void switchState() {
        state = state == MORE ? LESS : MORE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float pad = paint.getStrokeWidth() * 2;
        float top = h / 3f, bottom = h * 2f / 3f;
        path.reset();
        if (state == MORE) {
            path.moveTo(pad, top);
            path.lineTo(w / 2f, bottom);
            path.lineTo(w - pad, top);
        } else {
            path.moveTo(pad, bottom);
            path.lineTo(w / 2f, top);
            path.lineTo(w - pad, bottom);
        }
        canvas.drawPath(path, paint);
    }
}
