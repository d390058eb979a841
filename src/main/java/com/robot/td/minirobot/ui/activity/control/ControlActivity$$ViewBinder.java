/*
 * Connects ControlActivity's annotated view fields and click handlers to a laid-out view tree.
 * bind looks up each id in source through the Finder, casts the view to its field's type and
 * stores it on the target. Five views send clicks to btClick and six send them to onBtTouch, each
 * through a debouncing listener. unbind later clears the same seventeen fields, so the activity
 * can only rely on them between the two calls.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

/**
 * T is bound to ControlActivity so the binder can write the activity's public view fields and call
 * its click methods directly.
 */
public class ControlActivity$$ViewBinder<T extends ControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails at once, with the quoted description in its message, when an id
        // is missing from the layout. castView fails when the view's class does not fit the field.
        // A layout change therefore shows up here rather than as a null field later.
        target.rootView = finder.castView(finder.findRequiredView(source, R.id.rootView, "field 'rootView'"), R.id.rootView, "field 'rootView'");
        // One lookup feeds both the field and the click listener, which is why the description
        // names the field and the method together.
        View view = finder.findRequiredView(source, R.id.iv_camera, "field 'mCamera' and method 'btClick'");
        target.mCamera = finder.castView(view, R.id.iv_camera, "field 'mCamera'");
        // DebouncingOnClickListener drops further clicks on any debounced view until the current
        // click has been handled, so a quick double tap reaches btClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btClick(v);
            }
        });
        // mBtnMask is declared as a plain View, so no cast is needed.
        target.mBtnMask = finder.findRequiredView(source, R.id.rl_mask, "field 'mBtnMask'");
        target.mTvReciver = finder.castView(finder.findRequiredView(source, R.id.tv_reciver, "field 'mTvReciver'"), R.id.tv_reciver, "field 'mTvReciver'");
        target.mTvSend = finder.castView(finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend'"), R.id.tv_send, "field 'mTvSend'");
        target.mHvControlLeft = finder.castView(finder.findRequiredView(source, R.id.hv_control_left, "field 'mHvControlLeft'"), R.id.hv_control_left, "field 'mHvControlLeft'");
        target.mHvControlRight = finder.castView(finder.findRequiredView(source, R.id.hv_control_right, "field 'mHvControlRight'"), R.id.hv_control_right, "field 'mHvControlRight'");
        // Both gear labels route to btClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.tv_gear_left, "field 'mTvGearLeft' and method 'btClick'");
        target.mTvGearLeft = finder.castView(view, R.id.tv_gear_left, "field 'mTvGearLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_gear_right, "field 'mTvGearRight' and method 'btClick'");
        target.mTvGearRight = finder.castView(view, R.id.tv_gear_right, "field 'mTvGearRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.iv_lock, "field 'mIvLock' and method 'btClick'");
        target.mIvLock = finder.castView(view, R.id.iv_lock, "field 'mIvLock'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btClick(v);
            }
        });

        target.mLyShortcut = finder.castView(finder.findRequiredView(source, R.id.ly_shortcut, "field 'mLyShortcut'"), R.id.ly_shortcut, "field 'mLyShortcut'");

        // The six shortcut buttons share onBtTouch, which maps each id to its own index.
        view = finder.findRequiredView(source, R.id.iv_bt1, "field 'mIvBt1' and method 'onBtTouch'");
        target.mIvBt1 = finder.castView(view, R.id.iv_bt1, "field 'mIvBt1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_bt2, "field 'mIvBt2' and method 'onBtTouch'");
        target.mIvBt2 = finder.castView(view, R.id.iv_bt2, "field 'mIvBt2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_bt3, "field 'mIvBt3' and method 'onBtTouch'");
        target.mIvBt3 = finder.castView(view, R.id.iv_bt3, "field 'mIvBt3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_bt4, "field 'mIvBt4' and method 'onBtTouch'");
        target.mIvBt4 = finder.castView(view, R.id.iv_bt4, "field 'mIvBt4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_bt5, "field 'mIvBt5' and method 'onBtTouch'");
        target.mIvBt5 = finder.castView(view, R.id.iv_bt5, "field 'mIvBt5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_bt6, "field 'mIvBt6' and method 'onBtTouch'");
        target.mIvBt6 = finder.castView(view, R.id.iv_bt6, "field 'mIvBt6'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBtTouch(v);
            }
        });

        // iv_edit gets a click handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.iv_edit, "method 'btClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the same fields that bind set; the click listeners stay attached to their views.
        target.rootView = null;
        target.mCamera = null;
        target.mBtnMask = null;
        target.mTvReciver = null;
        target.mTvSend = null;
        target.mHvControlLeft = null;
        target.mHvControlRight = null;
        target.mTvGearLeft = null;
        target.mTvGearRight = null;
        target.mIvLock = null;
        target.mLyShortcut = null;
        target.mIvBt1 = null;
        target.mIvBt2 = null;
        target.mIvBt3 = null;
        target.mIvBt4 = null;
        target.mIvBt5 = null;
        target.mIvBt6 = null;
    }
}
