package com.rensatro.tklive.view.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown in its own window over other apps (needs the overlay permission), dragged around with
 * a finger. It takes every touch itself: subclasses read taps in onSingleTapUp.
 */
public abstract class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {

    protected final Context context;
    protected final WindowManager windowManager;
    private final GestureDetector gestureDetector;
    private WindowManager.LayoutParams windowParams;
    private View windowView;
    private boolean showing;
    private float downRawX;
    private float downRawY;
    private int downWindowX;
    private int downWindowY;

    public BaseFloatingView(Context context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.gestureDetector = new GestureDetector(context, this);
    }

    /** Adds the view to a new overlay window at x, y from the given gravity; does nothing while shown. */
    protected void show(View view, int gravity, int x, int y) {
        if (showing) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        windowManager.addView(view, params);
        windowParams = params;
        windowView = view;
        showing = true;
    }

    /** Removes the window; the view keeps its content for the next show. */
    public void dismiss() {
        if (!showing) return;
        windowManager.removeView(windowView);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Removes the window and the content. */
    public void destroy() {
        dismiss();
        removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downRawX = e.getRawX();
        downRawY = e.getRawY();
        if (windowParams != null) {
            downWindowX = windowParams.x;
            downWindowY = windowParams.y;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /** Moves the window with the finger. */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!showing || windowParams == null) return false;
        windowParams.x = downWindowX + Math.round(e2.getRawX() - downRawX);
        windowParams.y = downWindowY + Math.round(e2.getRawY() - downRawY);
        windowManager.updateViewLayout(windowView, windowParams);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
