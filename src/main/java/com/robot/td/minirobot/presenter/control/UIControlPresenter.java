/*
 * Presenter that gives touch pointers to the two on-screen sticks and forwards their down, move
 * and up as single-stick events. handleTouch keeps one pointer id per stick in shared fields: a
 * down claims the free stick of the half it lands in, a move forwards only claimed pointers, an up
 * frees the stick of the lifted pointer, and cancel ends both. refresh clears the claims without
 * telling the sticks.
 */
package com.robot.td.minirobot.presenter.control;

import android.app.Activity;
import android.view.MotionEvent;

import com.robot.td.minirobot.base.BasePresenter;

/**
 * Routes the control screen's touches to its two sticks: a finger that goes down on the right half
 * of the screen drives the right stick until it is lifted, one on the left half the left stick. At
 * most one finger drives each stick.
 */
public class UIControlPresenter extends BasePresenter {
    public Activity activity;
    public CallBack callBack;
    /**
     * Pointer id that drives each stick, or -1 when none does.
     */
    public int rightPointerId = -1, leftPointerId = -1;

    public UIControlPresenter(Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Forgets the fingers that drove the sticks, for a newly loaded model.
     */
    public void refresh() {
        // No up is sent here, so a stick that is still pressed gets no release from this call.
        rightPointerId = -1;
        leftPointerId = -1;
    }

    public boolean handleTouch(MotionEvent event) {
        // The masked action also yields pointer-down and pointer-up of extra fingers, and
        // getActionIndex gives the finger they concern.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                float x = event.getX(index);
                // The split is half of the decor view's width; e.g. on a 2000-pixel-wide window, x
                // 1000 or more goes to the right stick.
                if (x >= activity.getWindow().getDecorView().getWidth() / 2f) {
                    // A finger that lands on a half whose stick is taken is ignored until it
                    // lifts, even after the first finger lifts, because claims are made only on
                    // down.
                    if (rightPointerId == -1) {
                        rightPointerId = id;
                        // Sent as ACTION_DOWN even for a pointer-down, so each stick sees a plain
                        // one-finger gesture.
                        callBack.onRightStickTouch(MotionEvent.ACTION_DOWN, x, event.getY(index));
                    }
                } else if (leftPointerId == -1) {
                    leftPointerId = id;
                    callBack.onLeftStickTouch(MotionEvent.ACTION_DOWN, x, event.getY(index));
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move event carries every pointer, so each claimed id is looked up; -1 means
                // that pointer is not in this event.
                int index = rightPointerId == -1 ? -1 : event.findPointerIndex(rightPointerId);
                if (index != -1) {
                    callBack.onRightStickTouch(MotionEvent.ACTION_MOVE, event.getX(index), event.getY(index));
                }
                index = leftPointerId == -1 ? -1 : event.findPointerIndex(leftPointerId);
                if (index != -1) {
                    callBack.onLeftStickTouch(MotionEvent.ACTION_MOVE, event.getX(index), event.getY(index));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                // Lifting a finger that drives no stick does nothing.
                if (id == rightPointerId) {
                    rightPointerId = -1;
                    callBack.onRightStickTouch(MotionEvent.ACTION_UP, event.getX(index), event.getY(index));
                } else if (id == leftPointerId) {
                    leftPointerId = -1;
                    callBack.onLeftStickTouch(MotionEvent.ACTION_UP, event.getX(index), event.getY(index));
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel brings no usable position, so the sticks get an up at 0, 0, and both
                // claims are then cleared.
                if (rightPointerId != -1) callBack.onRightStickTouch(MotionEvent.ACTION_UP, 0, 0);
                if (leftPointerId != -1) callBack.onLeftStickTouch(MotionEvent.ACTION_UP, 0, 0);
                refresh();
                break;
        }
        // Always true, so a touch handler that returns this keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * onRightStickTouch carries the finger of the right half and onLeftStickTouch the finger of the
     * left half; action is the MotionEvent action (down, move or up) and x, y are window coordinates.
     */
    public interface CallBack {
        void onRightStickTouch(int action, float x, float y);

        void onLeftStickTouch(int action, float x, float y);
    }
}
