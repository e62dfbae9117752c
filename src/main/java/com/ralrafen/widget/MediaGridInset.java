/*
 * Computes per-item offsets so a grid RecyclerView gets even gaps between columns and rows. Each
 * item's column is its adapter position modulo spanCount, and one spacing width is split between
 * the right side of one column and the left side of the next.
 */
package com.ralrafen.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class MediaGridInset extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        int position = parent.getChildAdapterPosition(view);
        // Each item is taken to fill one span, and spanCount must be positive because it is also
        // the divisor below.
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, for spanCount 3 and spacing 30, column 0 gets left 30 and right 10,
            // column 1 gets 20 and 20, and column 2 gets 10 and 30, so each inner gap sums to 30
            // and the outer edges get the full 30.
            outRect.left = (spacing - column * spacing / spanCount);
            outRect.right = ((column + 1) * spacing / spanCount);
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = (spacing); // item bottom
        } else {
            // Without edges, the same numbers give column 0 left 0 and right 20, column 1 10 and
            // 10, and column 2 20 and 0, so the outer edges stay flush and each inner gap is still
            // 30.
            outRect.left = (column * spacing / spanCount);
            outRect.right = (spacing - (column + 1) * spacing / spanCount);
            // The first row gets no top offset, so rows are separated only by the top offset of
            // each later row.
            if (position >= spanCount) {
                outRect.top = (spacing); // item top
            }
        }
    }
}
