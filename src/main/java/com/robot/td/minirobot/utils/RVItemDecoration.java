/*
 * Sets per-item offsets for a RecyclerView, with the constructor choosing the mode: a grid that
 * spreads one gap over spanCount columns, or fixed margins when spanCount stays 0.
 */
package com.robot.td.minirobot.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a list or a grid. With a span count, the gaps between columns and
 * at both edges are equal; with four sizes, every item gets those margins (left, top, right,
 * bottom, in px).
 */
public class RVItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int space;
    private int left, top, right, bottom;

    public RVItemDecoration() {
        this(1);
    }

    public RVItemDecoration(int spanCount) {
        this.spanCount = spanCount;
        // The gap is 5 dp, converted to px once when the decoration is built.
        this.space = CalculateUtils.dp2px(5);
    }

    public RVItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The four-margin constructor leaves spanCount at 0, which selects this branch; the other
        // constructors pass 1 or more.
        if (spanCount <= 0) {
            outRect.set(left, top, right, bottom);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column gives up column*space/spanCount on its left and takes
        // (column+1)*space/spanCount on its right, so neighbours sum to space. Example, space 15
        // and 3 columns: left/right are 15/5, 10/10 and 5/15, so each gap between columns is 15
        // and each edge is 15.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap, and every row gets one below, so rows are also space
        // apart.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
