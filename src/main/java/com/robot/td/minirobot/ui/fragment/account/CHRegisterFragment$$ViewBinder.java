/*
 * Binder for CHRegisterFragment, built on the phone-entry binder. super.bind fills the zone button
 * and account field, then the password, confirmation, nickname, register and login views are bound
 * from source. Every lookup is required, so a layout lacking one of these ids fails at bind time.
 * unbind clears the parent's fields and its own alike.
 */
package com.robot.td.minirobot.ui.fragment.account;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHRegisterFragment$$ViewBinder<T extends CHRegisterFragment> extends CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target._passwordEditText = finder.castView(finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'"), R.id.passwordEditText, "field '_passwordEditText'");
    target._confirmEditText = finder.castView(finder.findRequiredView(source, R.id.confirmEditText, "field '_confirmEditText'"), R.id.confirmEditText, "field '_confirmEditText'");
    target._nickNameEditText = finder.castView(finder.findRequiredView(source, R.id.nickNameEditText, "field '_nickNameEditText'"), R.id.nickNameEditText, "field '_nickNameEditText'");
    target._regBtn = finder.castView(finder.findRequiredView(source, R.id.regBtn, "field '_regBtn'"), R.id.regBtn, "field '_regBtn'");
    target._loginBtn = finder.castView(finder.findRequiredView(source, R.id.loginBtn, "field '_loginBtn'"), R.id.loginBtn, "field '_loginBtn'");
  }

  @Override public void unbind(T target) {
    // The parent's fields are cleared through the same chain that bind used.
    super.unbind(target);

    target._passwordEditText = null;
    target._confirmEditText = null;
    target._nickNameEditText = null;
    target._regBtn = null;
    target._loginBtn = null;
  }
}
