/*
 * setData lays out one equally weighted title view per string, and selectPosition is the single
 * selection that setSelect, selectPosition and swipes all update. A chosen title is drawn at scale
 * 1.3 and fully opaque; the others at normal size and 60% opacity. setSelect changes the selection
 * silently and selectPosition notifies. A swipe goes through selectPosition, while a tap only
 * reports the position and leaves selecting it to the listener.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tab titles; the selected one is shown larger. A tap on a title reports onItemClick, a
 * selection made with selectPosition reports onItemSelected, and a horizontal swipe forwarded by
 * the host (onTouchEvent) selects the neighbouring title.
 */
public class RouletteSelectionView extends LinearLayout {

    public interface Listener {
        void onItemClick(RouletteSelectionItemView itemView, int position);

        void onItemSelected(RouletteSelectionItemView itemView, int position);
    }

    public static class RouletteSelectionItemView extends TextView {
        public RouletteSelectionItemView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
        }

        /**
         * With animate true the scale eases over 200 ms; the alpha always changes at once.
         */
        public void setChosen(boolean chosen, boolean animate) {
            float scale = chosen ? 1.3f : 1f;
            setAlpha(chosen ? 1f : 0.6f);
            if (animate) {
                animate().scaleX(scale).scaleY(scale).setDuration(200);
            } else {
                setScaleX(scale);
                setScaleY(scale);
            }
        }
    }

    /**
     * Title views in position order; an index here equals the child index and the position passed
     * to callbacks.
     */
    public ArrayList<RouletteSelectionItemView> items = new ArrayList<>();
    public int selectPosition;
    public Listener listener;
    /**
     * x of the last ACTION_DOWN, the start point a swipe is measured from.
     */
    public float downX;
    /**
     * True between a down and its up or cancel; an up without a tracked down is ignored.
     */
    public boolean tracking;

    public RouletteSelectionView(Context context) {
        this(context, null);
    }

    public RouletteSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setData(ArrayList<String> titles) {
        removeAllViews();
        items.clear();
        for (int i = 0; i < titles.size(); i++) {
            final RouletteSelectionItemView item = new RouletteSelectionItemView(getContext());
            item.setText(titles.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A final copy of the index, so each click handler reports its own position.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(item, position);
                }
            });
            // Width 0 with weight 1 gives every title an equal share of the row.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.add(item);
        }
        // Keeps the earlier selection while it is in range, otherwise takes the last title. With
        // selection 5 and three titles, 2 is chosen; with no titles it is 0, although no item
        // exists.
        setSelect(Math.min(selectPosition, Math.max(titles.size() - 1, 0)));
    }

    /**
     * Marks the position as selected without telling the listener.
     */
    public void setSelect(int position) {
        // No range check: an out-of-range position leaves every item unchosen while selectPosition
        // still holds it.
        selectPosition = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChosen(i == position, false);
        }
    }

    public void setOnSelectListener(Listener listener) {
        this.listener = listener;
    }

    public int getSelectPositon() {
        return selectPosition;
    }

    /**
     * Selects the position and reports it through onItemSelected.
     */
    public void selectPosition(int position, boolean animate) {
        // Positions outside the list are ignored, so swiping past the first or last title changes
        // nothing and notifies no one.
        if (position < 0 || position >= items.size()) return;
        selectPosition = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChosen(i == position, animate);
        }
        if (listener != null) listener.onItemSelected(items.get(position), position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                tracking = true;
                // Returning true on the down is what makes the later move and up events of the
                // gesture arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) return false;
                tracking = false;
                float dx = event.getX() - downX;
                // 48 dp in pixels, for example 144 px at density 3.
                float threshold = getResources().getDisplayMetrics().density * 48;
                // A finger moving right selects the previous title, and moving left selects the
                // next one; shorter moves select nothing.
                if (dx > threshold) {
                    selectPosition(selectPosition - 1, true);
                } else if (dx < -threshold) {
                    selectPosition(selectPosition + 1, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
        }
        // Other actions, such as moves, are consumed only while a gesture is being tracked.
        return tracking;
    }
}
