/*
 * Draws a rounded rectangle over its bounds with the caller's paint; the bitmap only supplies the
 * intrinsic size. The paint, bitmap and radii are public fields that the caller must set before
 * use, since none is created here. setBounds keeps a float copy of the bounds for draw.
 */
package com.robot.td.minirobot.ui.auxiliary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedCornersDrawable extends Drawable {
    public Paint paint;
    public RectF bounds;

    public int radiusX;
    public int radiusY;

    public Bitmap bitmap;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Corners use radiusX and radiusY as the ellipse radii; bounds is set only by setBounds.
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
    }

    @Override
    public int getIntrinsicHeight() {
       return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT whatever the paint holds, so the view never treats the drawable as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
