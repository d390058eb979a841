/*
 * ButterKnife binder for the phone-entry base fragment: binds the zone button and the account
 * field. The verify and register binders extend it and call its bind and unbind before handling
 * their own fields.
 */
package com.robot.td.minirobot.ui.fragment.account;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHPhoneFormatFragment$$ViewBinder<T extends CHPhoneFormatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mZoneBtn = finder.castView(finder.findRequiredView(source, R.id.zoneBtn, "field 'mZoneBtn'"), R.id.zoneBtn, "field 'mZoneBtn'");
    target._accountEditText = finder.castView(finder.findRequiredView(source, R.id.accountEditText, "field '_accountEditText'"), R.id.accountEditText, "field '_accountEditText'");
  }

  @Override public void unbind(T target) {
    target.mZoneBtn = null;
    target._accountEditText = null;
  }
}
