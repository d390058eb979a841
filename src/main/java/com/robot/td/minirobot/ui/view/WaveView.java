/*
 * setVolume clamps a level into 0 to MAX_VOLUME and asks for a redraw. onDraw rebuilds one reused
 * path as a sine curve with WAVES full periods across the width. Its amplitude is scaled so that
 * MAX_VOLUME reaches the top and bottom edges.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave whose height follows the recording volume (0 = flat line, MAX_VOLUME and above =
 * full height).
 */
public class WaveView extends View {
    private static final float MAX_VOLUME = 72f;
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float volume;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setVolume(float volume) {
        // For example -5 becomes 0 and 100 becomes 72.
        this.volume = Math.max(0f, Math.min(volume, MAX_VOLUME));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Volume 36 on a 200 px tall view gives an amplitude of 50 px, half the 100 px from the
        // middle to an edge.
        float amplitude = middle * volume / MAX_VOLUME;
        path.reset();
        path.moveTo(0, middle);
        // One segment per pixel column. The angle ends at 2π·3, so the curve is back at the middle
        // at the right edge. With width 0 the loop does not run and the path holds only its start
        // point.
        for (int x = 1; x <= width; x++) {
            double angle = 2 * Math.PI * WAVES * x / width;
            path.lineTo(x, (float) (middle - amplitude * Math.sin(angle)));
        }
        canvas.drawPath(path, paint);
    }
}
