// Stand-in for the ViewPagerLayoutManager library (com.leochuan), not served by any registry: a small carousel LayoutManager.
package com.leochuan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays items in one row (or column), the current item centred; items shrink with their distance
 * from the centre, and a scroll ends snapped on the nearest item.
 */
public class ScaleLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final float MIN_SCALE = 0.8f;

    private int orientation = HORIZONTAL;
    private int itemSpace;
    /** Scroll distance from item 0 being centred. */
    private int offset;
    /** Item size plus itemSpace along the orientation; 0 until the first layout. */
    private int interval;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;

    public ScaleLayoutManager(Context context, int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setOrientation(int orientation) {
        if (this.orientation == orientation)
            return;
        this.orientation = orientation;
        removeAllViews();
        requestLayout();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    public int getCurrentPosition() {
        if (pendingPosition != RecyclerView.NO_POSITION)
            return pendingPosition;
        if (interval <= 0 || getItemCount() == 0)
            return 0;
        return Math.max(0, Math.min(getItemCount() - 1, Math.round((float) offset / interval)));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // The first item's size sets the spacing of all items.
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        int size = orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        int newInterval = Math.max(1, size + itemSpace);
        if (interval > 0 && newInterval != interval)
            offset = Math.round((float) offset * newInterval / interval);
        interval = newInterval;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * interval));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0 || interval <= 0)
            return 0;
        // Scrolling stops at the first and last items; the library's manager can loop instead when
        // it is set infinite.
        int target = Math.max(0, Math.min(offset + delta, (state.getItemCount() - 1) * interval));
        int consumed = target - offset;
        offset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        if (interval <= 0) {
            scrollToPosition(position);
            return;
        }
        scrollByDistance(view, position * interval - offset);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Snap: a finished scroll or fling glides on to centre the nearest item.
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && interval > 0 && getItemCount() > 0) {
            int delta = getCurrentPosition() * interval - offset;
            if (delta != 0)
                scrollByDistance(recyclerView, delta);
        }
    }

    private void scrollByDistance(RecyclerView view, int delta) {
        if (orientation == HORIZONTAL)
            view.smoothScrollBy(delta, 0);
        else
            view.smoothScrollBy(0, delta);
    }

    /** Lays out the items in view, the ones nearest the centre added last so they draw on top. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        boolean horizontal = orientation == HORIZONTAL;
        int space = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int reach = space / 2 + Math.abs(interval) * 2;
        int first = Math.max(0, (offset - reach) / interval);
        int last = Math.min(count - 1, (offset + reach) / interval);
        List<Integer> positions = new ArrayList<>();
        for (int i = first; i <= last; i++)
            positions.add(i);
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Math.abs(b * interval - offset) - Math.abs(a * interval - offset);
            }
        });
        for (int position : positions) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int distance = position * interval - offset;
            int left, top;
            if (horizontal) {
                left = getPaddingLeft() + space / 2 + distance - w / 2;
                top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
            } else {
                left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
                top = getPaddingTop() + space / 2 + distance - h / 2;
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            // Only scale changes with distance, fixed at MIN_SCALE; the library's
            // ScaleLayoutManager also offers alpha, move-speed and minimum-scale settings.
            float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs((float) distance) / interval);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap)
            recycler.recycleView(holder.itemView);
    }
}
