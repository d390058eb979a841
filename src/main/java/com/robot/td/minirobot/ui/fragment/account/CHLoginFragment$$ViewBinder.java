/*
 * Binds the login fragment's five views by id and clears them on unbind. The parent binder runs
 * first, so inherited fields such as _accountEditText are bound too. findRequiredView fails when
 * the layout lacks an id, and the quoted field name identifies the field in that error.
 */
package com.robot.td.minirobot.ui.fragment.account;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHLoginFragment$$ViewBinder<T extends CHLoginFragment> extends CHPhoneFormatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.wechatBtn = finder.castView(finder.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'"), R.id.wechatBtn, "field 'wechatBtn'");
    target.qqBtn = finder.castView(finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'"), R.id.qqBtn, "field 'qqBtn'");
    target.loginBtn = finder.castView(finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'"), R.id.loginBtn, "field 'loginBtn'");
    target.regBtn = finder.castView(finder.findRequiredView(source, R.id.regBtn, "field 'regBtn'"), R.id.regBtn, "field 'regBtn'");
    target._passwordEditText = finder.castView(finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'"), R.id.passwordEditText, "field '_passwordEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after the parent unbind drops the references to views that have been torn
    // down.
    target.wechatBtn = null;
    target.qqBtn = null;
    target.loginBtn = null;
    target.regBtn = null;
    target._passwordEditText = null;
  }
}
