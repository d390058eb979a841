// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, not served here): an ImageView that reports taps and zooms on double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A single tap goes to the OnViewTapListener; a double tap steps the zoom through the minimum,
 * medium and maximum scale levels, about the tapped point.
 */
public class PhotoView extends AppCompatImageView {

    private float[] scaleLevels = {1f, 1.75f, 3f};
    private OnViewTapListener onViewTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScaleX();
                float next = scale < scaleLevels[1] ? scaleLevels[1]
                        : scale < scaleLevels[2] ? scaleLevels[2] : scaleLevels[0];
                setPivotX(e.getX());
                setPivotY(e.getY());
                // Zoom scales the whole view through setScaleX and setScaleY, whereas PhotoView
                // scales the image inside the view through its matrix.
                setScaleX(next);
                setScaleY(next);
                return true;
            }
        });
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        // The levels are taken in any order here, whereas PhotoView throws
        // IllegalArgumentException unless minimum < medium < maximum.
        scaleLevels = new float[]{minimumScale, mediumScale, maximumScale};
        setScaleX(minimumScale);
        setScaleY(minimumScale);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
