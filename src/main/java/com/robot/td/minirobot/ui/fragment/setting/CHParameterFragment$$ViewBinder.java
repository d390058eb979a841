/*
 * Connects seven views in the parameter screen's layout to the matching fields of
 * CHParameterFragment by resource id, and sets those fields back to null on unbind.
 */
package com.robot.td.minirobot.ui.fragment.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHParameterFragment$$ViewBinder<T extends com.robot.td.minirobot.ui.fragment.setting.CHParameterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and its message names the
    // field it was looking for.
    view = finder.findRequiredView(source, R.id.debugBtn, "field 'debugBtn'");
    target.debugBtn = finder.castView(view, R.id.debugBtn, "field 'debugBtn'");
    view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
    target.slider = finder.castView(view, R.id.slider, "field 'slider'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    view = finder.findRequiredView(source, R.id.bleRange, "field 'bleRange'");
    target.bleRange = finder.castView(view, R.id.bleRange, "field 'bleRange'");
    view = finder.findRequiredView(source, R.id.educationOption, "field 'educationOption'");
    target.educationOption = finder.castView(view, R.id.educationOption, "field 'educationOption'");
    // The field names mUserAgreement and mPrivacyPolicy differ from their ids, so the message text
    // uses the field name.
    view = finder.findRequiredView(source, R.id.userAgreement, "field 'mUserAgreement'");
    target.mUserAgreement = finder.castView(view, R.id.userAgreement, "field 'mUserAgreement'");
    view = finder.findRequiredView(source, R.id.privacyPolicy, "field 'mPrivacyPolicy'");
    target.mPrivacyPolicy = finder.castView(view, R.id.privacyPolicy, "field 'mPrivacyPolicy'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field stops the fragment from holding views after its view is destroyed.
    target.debugBtn = null;
    target.slider = null;
    target.version = null;
    target.bleRange = null;
    target.educationOption = null;
    target.mUserAgreement = null;
    target.mPrivacyPolicy = null;
  }
}
