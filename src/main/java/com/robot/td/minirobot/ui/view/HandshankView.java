/*
 * Only the thumb is drawn here, as a white circle a third of the base radius in size, offset from
 * the view centre; the base comes from the background. moveThumb clamps an offset to the inscribed
 * circle, stores it for onDraw, converts it to fixed values and calls the listener only when a
 * fixed value changed. resetThumb runs the same path with (0, 0), so releasing the stick reports
 * the centre.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Joystick: a thumb inside a round base. The thumb position is reported as fixed values from -100
 * to 100 on each axis (x to the right, y upwards); the centre is (0, 0).
 */
public class HandshankView extends View {
    /**
     * The fixed value reached on either axis when the thumb touches the rim of the base.
     */
    public static final int RANGE = 100;

    public interface DataChangedListener {
        void onDataChanged(int xFixed, int yFixed);
    }

    public DataChangedListener dataChangedListener;
    /**
     * Thumb offset from the centre, in pixels.
     */
    public float thumbX, thumbY;
    public int xFixed, yFixed;
    public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HandshankView(Context context) {
        this(context, null);
    }

    public HandshankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setDataChangedListener(DataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public float getRadius() {
        // Half the shorter side, so the base circle fits inside the view; it is 0 before layout.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /**
     * Moves the thumb to the offset (dx, dy) from the centre, kept inside the base, and reports the
     * new fixed values when they changed.
     */
    public void moveThumb(float dx, float dy) {
        float radius = getRadius();
        float distance = (float) Math.hypot(dx, dy);
        // Before layout the radius is 0, so the thumb stays at the centre and both fixed values
        // are 0 instead of dividing by zero.
        if (radius <= 0) {
            dx = 0;
            dy = 0;
        } else if (distance > radius) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
        }
        thumbX = dx;
        thumbY = dy;
        // Screen y grows downwards, so dy is negated to make up positive. With radius 200 and
        // offset (100, -200), x = round(100 * 100 / 200) = 50 and y = round(200 * 100 / 200) =
        // 100.
        int x = radius <= 0 ? 0 : Math.round(dx * RANGE / radius);
        int y = radius <= 0 ? 0 : Math.round(-dy * RANGE / radius);
        invalidate();
        // A move within one rounding step still redraws the thumb but sends no callback.
        if (x != xFixed || y != yFixed) {
            xFixed = x;
            yFixed = y;
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged(xFixed, yFixed);
            }
        }
    }

    /**
     * Back to the centre; reports (0, 0) when the thumb was elsewhere.
     */
    public void resetThumb() {
        moveThumb(0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        // The thumb centre is the view centre plus the stored pixel offset.
        canvas.drawCircle(getWidth() / 2f + thumbX, getHeight() / 2f + thumbY, radius / 3f, thumbPaint);
    }
}
