/*
 * Lets a TextView's link spans react to taps while, by default, swallowing drag gestures. One
 * shared instance passes every touch event except ACTION_MOVE on to LinkMovementMethod, and the
 * static switch decides whether moves get through as well.
 */
package com.rensatro.tklive.view;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickOnlyMovementMethod extends LinkMovementMethod {
    private static ClickOnlyMovementMethod sInstance;
    /**
     * Static, so flipping it changes behaviour for every text view that uses the shared instance.
     */
    public static boolean moveEnabled  = false;

    static {
        new NoCopySpan.Concrete();
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) sInstance = new ClickOnlyMovementMethod();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Returning true marks the move as handled, so the base class never processes it.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !moveEnabled) return true;

        return super.onTouchEvent(widget, buffer, event);
    }
}
