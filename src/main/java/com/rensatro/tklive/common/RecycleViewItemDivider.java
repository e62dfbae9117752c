/*
 * Reserves room after each item in getItemOffsets and paints the line into that room in onDraw.
 * Both methods ask hasDivider, so an item without a divider gets neither the space nor the line.
 * The margins and the last-item switch are read only while the list lays out or draws.
 */
package com.rensatro.tklive.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows (orientation VERTICAL, 1) or columns (HORIZONTAL, 0) of a list:
 * size px thick in color, inset by the margins at both ends, optionally left out after the last
 * item.
 */
public class RecycleViewItemDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int marginStart;
    private int marginEnd;
    private boolean showLastDivider = true;

    public RecycleViewItemDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Insets of the line from the list's left and right (or top and bottom) edge. */
    public void setMargin(int start, int end) {
        this.marginStart = start;
        this.marginEnd = end;
    }

    public void setShowLastDivider(boolean show) {
        this.showLastDivider = show;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (showLastDivider) {
            return true;
        }
        // With showLastDivider off and 5 items, positions 0 to 3 get a divider and position 4 does
        // not. Without an adapter, every item keeps its divider.
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            // The divider takes size px below a row, or to the right of a column. Any orientation
            // value other than VERTICAL is treated as horizontal.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                // The line starts at the child's bottom edge, inside the space reserved in
                // getItemOffsets. It spans the list's width minus its padding and both margins.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                // The line starts at the child's right edge and spans the list's height minus its
                // padding and both margins.
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + marginStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }
}
