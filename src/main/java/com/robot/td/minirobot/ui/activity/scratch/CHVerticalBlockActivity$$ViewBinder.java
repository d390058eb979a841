/*
 * Connects the activity's views to its fields and its click handler. bind looks up each view by
 * id, casts it to the field's type and stores it. It also wires four views to onViewClick through
 * debouncing listeners. unbind clears the same fields. The base binder runs first in both
 * directions, so the parent activity's fields are set before these.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class CHVerticalBlockActivity$$ViewBinder<T extends CHVerticalBlockActivity> extends CHWebBlockActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent fields are bound first, so this binder only adds the subclass's views on top of
        // an already bound base.
        super.bind(finder, target, source);
        View view;
        // The description string names both the field and the method, so a missing view gives a
        // readable error; this view fills a field and also gets a click listener.
        view = finder.findRequiredView(source, R.id.iv_show_hint, "field 'mIvShowHint' and method 'onViewClick'");
        target.mIvShowHint = finder.castView(view, R.id.iv_show_hint, "field 'mIvShowHint'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.mHintLayout = finder.castView(finder.findRequiredView(source, R.id.hint_layout, "field 'mHintLayout'"), R.id.hint_layout, "field 'mHintLayout'");
        target.mTvHintDes = finder.castView(finder.findRequiredView(source, R.id.tv_hint_des, "field 'mTvHintDes'"), R.id.tv_hint_des, "field 'mTvHintDes'");
        view = finder.findRequiredView(source, R.id.iv_hint_cancle, "field 'mIvHintCancle' and method 'onViewClick'");
        // The field is declared as a plain View, so no cast is needed.
        target.mIvHintCancle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.mWvHint = finder.castView(finder.findRequiredView(source, R.id.wv_hint, "field 'mWvHint'"), R.id.wv_hint, "field 'mWvHint'");
        target.showSensorText = finder.castView(finder.findRequiredView(source, R.id.showSensorText, "field 'showSensorText'"), R.id.showSensorText, "field 'showSensorText'");
        target.mMaskLayout = finder.castView(finder.findRequiredView(source, R.id.mask_layout, "field 'mMaskLayout'"), R.id.mask_layout, "field 'mMaskLayout'");
        target.mNumberPicker = finder.castView(finder.findRequiredView(source, R.id.np_web, "field 'mNumberPicker'"), R.id.np_web, "field 'mNumberPicker'");
        target.mNumberPickerLayout = finder.castView(finder.findRequiredView(source, R.id.number_picker_layout, "field 'mNumberPickerLayout'"), R.id.number_picker_layout, "field 'mNumberPickerLayout'");

        // These two views get only a listener and no field, so unbind has nothing of theirs to
        // clear.
        view = finder.findRequiredView(source, R.id.bv_np_confirm, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.showMsg, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the nine fields that bind set, after the parent has cleared its own.
        super.unbind(target);
        target.mIvShowHint = null;
        target.mHintLayout = null;
        target.mTvHintDes = null;
        target.mIvHintCancle = null;
        target.mWvHint = null;
        target.showSensorText = null;
        target.mMaskLayout = null;
        target.mNumberPicker = null;
        target.mNumberPickerLayout = null;
    }
}
