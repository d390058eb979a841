/*
 * Copies the menu screen's five buttons from the inflated layout into the activity's fields, and
 * clears them again. bind must run after the layout exists, and unbind nulls the same five fields
 * so the activity stops holding those views.
 */
package com.robot.td.minirobot.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHAllMenuActivity$$ViewBinder<T extends CHAllMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.qrCodeBtn, "field 'mQRCodeBtn'");
    target.mQRCodeBtn = finder.castView(view, R.id.qrCodeBtn, "field 'mQRCodeBtn'");
    view = finder.findRequiredView(source, R.id.teachBtn, "field 'mTeachBtn'");
    target.mTeachBtn = finder.castView(view, R.id.teachBtn, "field 'mTeachBtn'");
    view = finder.findRequiredView(source, R.id.switchingkitBtn, "field 'mSwitchingkitBtn'");
    target.mSwitchingkitBtn = finder.castView(view, R.id.switchingkitBtn, "field 'mSwitchingkitBtn'");
    view = finder.findRequiredView(source, R.id.officialBtn, "field 'mOfficialBtn'");
    target.mOfficialBtn = finder.castView(view, R.id.officialBtn, "field 'mOfficialBtn'");
    view = finder.findRequiredView(source, R.id.createBtn, "field 'mCreateBtn'");
    target.mCreateBtn = finder.castView(view, R.id.createBtn, "field 'mCreateBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mQRCodeBtn = null;
    target.mTeachBtn = null;
    target.mSwitchingkitBtn = null;
    target.mOfficialBtn = null;
    target.mCreateBtn = null;
  }
}
