/*
 * A text view that always draws in the platform's default bold typeface, set once in the
 * constructor that the one-argument constructor delegates to.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.Serializable;

/**
 * Title text in the app's bold title face. Serializable so that a screen can hand its title view
 * to a fragment through the fragment's arguments.
 */
public class FontTextView extends AppCompatTextView implements Serializable {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface the XML attributes applied; a later
        // setTypeface call can still change it.
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
