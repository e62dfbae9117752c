/*
 * Touch listener that drags a view inside its parent by changing the view's translation, clamped
 * so the view stays within the parent's bounds. A down event records the parent size, the raw
 * pointer position and the time. Each move shifts the view by the clamped raw delta. An up event
 * within 100 ms of the down counts as a click, and a later one ends the drag. Subclasses get
 * start, drag and end hooks, and onTouch returns true for every event.
 */
package com.rensatro.tklive.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class DraggableTouchListener implements View.OnTouchListener {
    private int parentWidth;
    private int parentHeight;
    private float lastRawX, lastRawY;
    private long downTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent size is read once per gesture, on the down event, so the parent must
                // be a ViewGroup.
                parentWidth = ((ViewGroup) v.getParent()).getWidth();
                parentHeight = ((ViewGroup) v.getParent()).getHeight();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                onDragStart(v);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;

                //处理拖出屏幕的问题
                float newX = v.getX() + dx;
                if (newX < 0) {
                    dx = 0 - v.getX();
                }
                // Example: with a parent 1000 wide and a view at x 900 that is 80 wide, a dx of 50
                // becomes 20, stopping the right edge at 1000.
                if (v.getX() + v.getWidth() + dx > parentWidth) {
                    dx = parentWidth - v.getX() - v.getWidth();
                }
                float newY = v.getY() + dy;
                if (newY < 0) {
                    dy = 0 - v.getY();
                }
                if (v.getY() + v.getHeight() + dy > parentHeight) {
                    dy = parentHeight - v.getY() - v.getHeight();
                }

                v.setTranslationX(v.getTranslationX() + dx);
                v.setTranslationY(v.getTranslationY() + dy);

                onDrag(v, dx, dy);

                // Raw screen coordinates are used, so moving the view does not shift the reference
                // point. They are updated after every move so each delta stays incremental.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only elapsed time is checked, not distance, so a quick drag shorter than 100 ms
                // is treated as a click and onDragEnd is not called.
                if (System.currentTimeMillis() - downTime < 100) {
                    v.performClick();
                } else {
                    onDragEnd(v);
                }
                break;
        }
        return true;
    }

    protected abstract void onDrag(View v, float dx, float dy);

    protected abstract void onDragEnd(View v);

    protected abstract void onDragStart(View v);
}
