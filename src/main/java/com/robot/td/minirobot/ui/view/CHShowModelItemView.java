/*
 * Finds its delete button once inflated and shows or hides it with setChecked. setChecked needs
 * onFinishInflate to have run first, so the view must come from a layout.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.robot.td.minirobot.R;

/**
 * Tile of a model grid (root of ch_showmodel_itemview); in edit mode (checked) the delete button
 * shows.
 */
public class CHShowModelItemView extends FrameLayout {

    public View deleteButton;

    public CHShowModelItemView(Context context) {
        super(context);
    }

    public CHShowModelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deleteButton = findViewById(R.id.deleteButton);
    }

    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the tile.
        deleteButton.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
