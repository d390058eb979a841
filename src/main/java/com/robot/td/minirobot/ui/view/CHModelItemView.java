/*
 * Once inflation finishes, looks up its buttons, its delete view and its first child. setScale
 * animates that child's scale between 0.9 and full size, and setChecked shows or hides the delete
 * view. Both setters need onFinishInflate to have run first, so the view must come from a layout.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.robot.td.minirobot.R;

/**
 * Card of a scrolling model list (root of ch_model_itemview): picture, name and up to three text
 * buttons, all in one content view. The centred card's content is shown full size, the others
 * smaller; in edit mode (checked) the delete icon shows.
 */
public class CHModelItemView extends FrameLayout {

    private static final float SMALL_SCALE = 0.9f;

    public TextView leftButton;
    public TextView centerButton;
    public TextView rightButton;
    public View deleteView;
    public View content;

    public CHModelItemView(Context context) {
        super(context);
    }

    public CHModelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = findViewById(R.id.leftButton);
        centerButton = findViewById(R.id.centerButton);
        rightButton = findViewById(R.id.rightButton);
        deleteView = findViewById(R.id.iv_delete);
        // The first child starts small, so a card stays reduced until setScale(true) is called for
        // it.
        content = getChildAt(0);
        content.setScaleX(SMALL_SCALE);
        content.setScaleY(SMALL_SCALE);
    }

    public void setScale(boolean scale) {
        float value = scale ? 1f : SMALL_SCALE;
        // Animates over 150 ms from the current scale, so a card grown and then shrunk again
        // mid-animation turns back without a jump.
        content.animate().scaleX(value).scaleY(value).setDuration(150).start();
    }

    public void setChecked(boolean checked) {
        deleteView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
