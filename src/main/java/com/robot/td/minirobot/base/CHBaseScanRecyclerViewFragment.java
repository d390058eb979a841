/*
 * Fragment base that shows a scaling carousel from fragment_recyclerview and tracks which item
 * sits in the centre. Selection is checked when scrolling comes to rest and after each layout pass
 * while idle; both paths go through reportSelection, which drops repeats. initView builds the
 * views, initData installs the layout manager and listeners, and initListener attaches the tap
 * handler, so the adapter must exist by the end of initData for taps to scroll.
 */
package com.robot.td.minirobot.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.leochuan.ScaleLayoutManager;
import com.robot.td.minirobot.R;

/**
 * A carousel of items: the centred item is the selected one and is reported to onItemSelected
 * each time another item comes to rest in the centre. Tapping an item off the centre scrolls it
 * there. Subclasses create the adapter in initData after calling super.
 */
public abstract class CHBaseScanRecyclerViewFragment<A extends CHBaseAdapter> extends BaseFragment {

    /**
     * Set by the subclass; while it is null, nothing is reported and taps are not wired.
     */
    public A adapter;
    public RecyclerView recyclerView;
    public ScaleLayoutManager layoutManager;

    /**
     * Ignores taps on the centred item, and all taps once the list has another layout manager.
     */
    public CHBaseAdapter.OnItemClickListener onItemClickListener = new CHBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (recyclerView.getLayoutManager() == layoutManager && position != layoutManager.getCurrentPosition())
                recyclerView.smoothScrollToPosition(position);
        }
    };

    /**
     * The last reported position and view. A report is skipped only when both match, so a new
     * position or a different view at the same position is reported again.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private View selectedView;

    // Reports the centred item once the list has been laid out, e.g. after an initial scroll
    // or a data change.
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                reportSelection();
        }
    };

    @Override
    public void initView() {
        super.initView();
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        rootView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_recyclerview, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        layoutManager = new ScaleLayoutManager(hostActivity, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Only the idle state reports, so items that pass the centre during a fling are
                // not announced.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    reportSelection();
            }
        });
        // Removed again in onDestroyView, so the listener does not stay on the tree of a destroyed
        // view.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void initListener() {
        super.initListener();
        if (adapter != null)
            adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onDestroyView() {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    /**
     * Called with the item now in the centre and its position.
     */
    public void onItemSelected(View selectedItemView, int position) {
    }

    /**
     * Reports the centred item again even if it has not changed, e.g. after a new adapter was
     * set. If the list is not laid out yet, the report follows its layout.
     */
    public void selectCurrentItem() {
        // Clearing both fields makes the next check differ from the last report.
        selectedPosition = RecyclerView.NO_POSITION;
        selectedView = null;
        reportSelection();
    }

    private void reportSelection() {
        // Nothing is reported while the carousel's layout manager is not installed, when there is
        // no adapter, or when the list is empty.
        if (recyclerView.getLayoutManager() != layoutManager || adapter == null || adapter.getItemCount() == 0)
            return;
        int position = layoutManager.getCurrentPosition();
        // findViewByPosition returns null while the centre item is not laid out; the next layout
        // pass or idle scroll tries again.
        View view = layoutManager.findViewByPosition(position);
        if (view == null || (position == selectedPosition && view == selectedView))
            return;
        selectedPosition = position;
        selectedView = view;
        onItemSelected(view, position);
    }
}
