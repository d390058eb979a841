/*
 * The platform number wheel, with its range fixed to 0 to 100 in its only constructor, the one
 * used when the view is inflated from a layout.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel that answers a page's number prompt; it offers 0 to 100.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(0);
        setMaxValue(100);
    }
}
