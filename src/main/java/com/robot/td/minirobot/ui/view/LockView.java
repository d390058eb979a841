/*
 * Draws a rounded track, green when unlocked and grey when locked, with a white thumb placed by
 * slide. setSlideLocation jumps and setLockState animates slide over 200 ms. Both set unlocked at
 * once, so the track colour changes before the thumb arrives. performClick flips the state through
 * setLockState and then tells the listener.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slide switch. Slide location 1 (right) is unlocked (the row is editable), 0 (left) is locked. A
 * tap flips it and tells the listener; the setters move it without telling anyone.
 */
public class LockView extends View {

    public interface switchListener {
        void onUnlock(LockView lockView);

        void onLock(LockView lockView);
    }

    public switchListener listener;
    /**
     * The logical state. It changes at once, while slide may still be animating.
     */
    public boolean unlocked;
    /**
     * Thumb position from 0 (locked) to 1 (unlocked).
     */
    public float slide;
    /**
     * The running slide animation. It is cancelled before another starts or a jump is made, so two
     * sources never write slide at the same time.
     */
    public ValueAnimator animator;
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF track = new RectF();

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setSwitchListener(switchListener listener) {
        this.listener = listener;
    }

    /**
     * True means unlocked.
     */
    public boolean getLockState() {
        return unlocked;
    }

    /**
     * Jumps to location 1 (unlocked) or 0 (locked).
     */
    public void setSlideLocation(int location) {
        if (animator != null) animator.cancel();
        // Any location other than 1, such as 0, 2 or -1, counts as locked.
        unlocked = location == 1;
        slide = unlocked ? 1 : 0;
        invalidate();
    }

    /**
     * Slides to the state's location.
     */
    public void setLockState(boolean unlocked) {
        this.unlocked = unlocked;
        if (animator != null) animator.cancel();
        // Starts from the current slide, so a tap during an animation reverses from where the
        // thumb is instead of snapping back first.
        animator = ValueAnimator.ofFloat(slide, unlocked ? 1 : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slide = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener is called, so onUnlock or onLock sees the new value
        // while the thumb is still sliding.
        setLockState(!unlocked);
        if (listener != null) {
            if (unlocked) listener.onUnlock(this);
            else listener.onLock(this);
        }
        return super.performClick();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        trackPaint.setColor(unlocked ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0x75, 0x75, 0x75));
        canvas.drawRoundRect(track, height / 2, height / 2, trackPaint);
        // The thumb centre runs from height/2 to width - height/2: width 100, height 40 and slide
        // 0.5 give 50. A radius of height/2 - 2 leaves a 2 px rim of track around the thumb.
        float cx = height / 2 + slide * (getWidth() - height);
        canvas.drawCircle(cx, height / 2, height / 2 - 2, thumbPaint);
    }
}
