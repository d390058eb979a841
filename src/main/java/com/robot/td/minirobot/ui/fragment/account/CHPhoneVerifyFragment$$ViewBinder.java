/*
 * Binder for CHPhoneVerifyFragment, built on the phone-entry binder. super.bind first sets the
 * zone button and account field, then the confirm button, code field and get-code button are
 * bound. unbind mirrors this, clearing the parent's fields and then these.
 */
package com.robot.td.minirobot.ui.fragment.account;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHPhoneVerifyFragment$$ViewBinder<T extends CHPhoneVerifyFragment> extends CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Without this call the zone button and account field would stay null.
    super.bind(finder, target, source);

    target._confirmBtn = finder.castView(finder.findRequiredView(source, R.id.confirmBtn, "field '_confirmBtn'"), R.id.confirmBtn, "field '_confirmBtn'");
    target._verifyCodeEditText = finder.castView(finder.findRequiredView(source, R.id.verifyCodeEditText, "field '_verifyCodeEditText'"), R.id.verifyCodeEditText, "field '_verifyCodeEditText'");
    target._getVerifyBtn = finder.castView(finder.findRequiredView(source, R.id.getVerifyBtn, "field '_getVerifyBtn'"), R.id.getVerifyBtn, "field '_getVerifyBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target._confirmBtn = null;
    target._verifyCodeEditText = null;
    target._getVerifyBtn = null;
  }
}
