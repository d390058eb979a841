/*
 * ButterKnife binder for CHGenderSelectActivity. bind looks up the boy, girl and next buttons in
 * source and stores them in the target's fields; findRequiredView fails if one is missing. unbind
 * nulls the same fields, so the target stops holding the views.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHGenderSelectActivity$$ViewBinder<T extends CHGenderSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.boyBtn, "field 'mBoyBtn'");
    target.mBoyBtn = finder.castView(view, R.id.boyBtn, "field 'mBoyBtn'");
    view = finder.findRequiredView(source, R.id.girlBtn, "field 'mGirlBtn'");
    target.mGirlBtn = finder.castView(view, R.id.girlBtn, "field 'mGirlBtn'");
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'mNextBtn'");
    target.mNextBtn = finder.castView(view, R.id.nextBtn, "field 'mNextBtn'");
  }

  @Override public void unbind(T target) {
    target.mBoyBtn = null;
    target.mGirlBtn = null;
    target.mNextBtn = null;
  }
}
