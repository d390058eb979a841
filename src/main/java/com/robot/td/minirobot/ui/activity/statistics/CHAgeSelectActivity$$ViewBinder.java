/*
 * Binds CHAgeSelectActivity's annotated fields for ButterKnife. For each field, bind looks up the
 * view by id in source and then casts it to the field's declared type. Each lookup is required, so
 * a missing id fails with the given field description instead of leaving a null field. unbind
 * later nulls the same eleven fields.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHAgeSelectActivity$$ViewBinder<T extends CHAgeSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the local view variable: find by id, then cast and assign. The description
    // string names the field in any failure message.
    view = finder.findRequiredView(source, R.id.ageBtn1, "field 'mAgeBtn1'");
    target.mAgeBtn1 = finder.castView(view, R.id.ageBtn1, "field 'mAgeBtn1'");
        view = finder.findRequiredView(source, R.id.ageBtn2, "field 'mAgeBtn2'");
    target.mAgeBtn2 = finder.castView(view, R.id.ageBtn2, "field 'mAgeBtn2'");
        view = finder.findRequiredView(source, R.id.ageBtn3, "field 'mAgeBtn3'");
    target.mAgeBtn3 = finder.castView(view, R.id.ageBtn3, "field 'mAgeBtn3'");
        view = finder.findRequiredView(source, R.id.ageIcon1, "field 'mAgeIcon1'");
    target.mAgeIcon1 = finder.castView(view, R.id.ageIcon1, "field 'mAgeIcon1'");
        view = finder.findRequiredView(source, R.id.ageNum1, "field 'mAgeNum1'");
    target.mAgeNum1 = finder.castView(view, R.id.ageNum1, "field 'mAgeNum1'");
        view = finder.findRequiredView(source, R.id.ageIcon2, "field 'mAgeIcon2'");
    target.mAgeIcon2 = finder.castView(view, R.id.ageIcon2, "field 'mAgeIcon2'");
        view = finder.findRequiredView(source, R.id.ageNum2, "field 'mAgeNum2'");
    target.mAgeNum2 = finder.castView(view, R.id.ageNum2, "field 'mAgeNum2'");
        view = finder.findRequiredView(source, R.id.ageIcon3, "field 'mAgeIcon3'");
    target.mAgeIcon3 = finder.castView(view, R.id.ageIcon3, "field 'mAgeIcon3'");
        view = finder.findRequiredView(source, R.id.ageNum3, "field 'mAgeNum3'");
    target.mAgeNum3 = finder.castView(view, R.id.ageNum3, "field 'mAgeNum3'");
        view = finder.findRequiredView(source, R.id.preBtn, "field 'mPreBtn'");
    target.mPreBtn = finder.castView(view, R.id.preBtn, "field 'mPreBtn'");
        view = finder.findRequiredView(source, R.id.nextBtn, "field 'mNextBtn'");
    target.mNextBtn = finder.castView(view, R.id.nextBtn, "field 'mNextBtn'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy. Nulling the fields drops the
   * activity's references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.mAgeBtn1 = null;
    target.mAgeBtn2 = null;
    target.mAgeBtn3 = null;
    target.mAgeIcon1 = null;
    target.mAgeNum1 = null;
    target.mAgeIcon2 = null;
    target.mAgeNum2 = null;
    target.mAgeIcon3 = null;
    target.mAgeNum3 = null;
    target.mPreBtn = null;
    target.mNextBtn = null;
  }
}
