/*
 * Fills the password fragment's two edit fields and its confirm button from the bound view by id,
 * and clears them again on unbind. bind must run before the fragment touches those fields.
 */
package com.robot.td.minirobot.ui.fragment.account;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHUpdatePasswordFragment$$ViewBinder<T extends CHUpdatePasswordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, naming the quoted field in the
   * error, so a renamed id shows up at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target._passwordEditText = finder.castView(finder.findRequiredView(source, R.id.passwordEditText, "field '_passwordEditText'"), R.id.passwordEditText, "field '_passwordEditText'");
    target._confirmEditText = finder.castView(finder.findRequiredView(source, R.id.confirmEditText, "field '_confirmEditText'"), R.id.confirmEditText, "field '_confirmEditText'");
    target._confirmBtn = finder.castView(finder.findRequiredView(source, R.id.confirmBtn, "field '_confirmBtn'"), R.id.confirmBtn, "field '_confirmBtn'");
  }

  /**
   * Nulls the fields so the fragment holds no views after its view is gone.
   */
  @Override public void unbind(T target) {
    target._passwordEditText = null;
    target._confirmEditText = null;
    target._confirmBtn = null;
  }
}
