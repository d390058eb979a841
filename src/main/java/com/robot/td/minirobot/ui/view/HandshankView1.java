/*
 * Adds handle-type backgrounds and touch input to the joystick. handleTouch turns a window-space
 * point into an offset from this view's centre and zeroes one axis for the one-axis types. It then
 * hands the offset to moveThumb, which clamps it and reports the fixed values.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.robot.td.minirobot.R;

/**
 * The control pad's stick. Its base shows the handle type (1 to 4) and it is driven by touches that
 * the screen routes to it (handleTouch), in window coordinates.
 */
public class HandshankView1 extends HandshankView {
    /**
     * Indexed directly by iconType; setImage keeps the index between 1 and 4.
     */
    public static final int[] HANDLE_IMAGES = {R.drawable.handshank_1_edu, R.drawable.handshank_1_edu,
            R.drawable.handshank_2_edu, R.drawable.handshank_3_edu, R.drawable.handshank_4_edu};

    public int iconType = 1;
    /**
     * Reused buffer for getLocationInWindow, so a touch allocates nothing.
     */
    public int[] location = new int[2];

    public HandshankView1(Context context) {
        this(context, null);
    }

    public HandshankView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(HANDLE_IMAGES[iconType]);
    }

    /**
     * Type 2 moves only up and down, type 3 only left and right; 1 and 4 move freely. Other values
     * show type 1.
     */
    public void setImage(int iconType) {
        this.iconType = iconType >= 1 && iconType <= 4 ? iconType : 1;
        setBackgroundResource(HANDLE_IMAGES[this.iconType]);
    }

    /**
     * action is a MotionEvent action: up and cancel centre the stick, any other moves the thumb
     * towards (x, y), given in the window's coordinates.
     */
    public void handleTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            resetThumb();
            return;
        }
        // Looked up on every touch, so the centre stays right after the view moves. A 200 px
        // square view at window (100, 300) has its centre at (200, 400), so a touch at (250, 400)
        // gives dx 50 and dy 0.
        getLocationInWindow(location);
        float dx = x - (location[0] + getWidth() / 2f);
        float dy = y - (location[1] + getHeight() / 2f);
        // Zeroing before moveThumb makes the clamp and the fixed values work on the remaining axis
        // only.
        if (iconType == 2) dx = 0;
        if (iconType == 3) dy = 0;
        moveThumb(dx, dy);
    }
}
