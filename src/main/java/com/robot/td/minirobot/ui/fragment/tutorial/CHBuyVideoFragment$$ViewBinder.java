/*
 * Fills the video purchase fragment's image, info text, code button and pay button from the bound
 * view by id, and nulls them on unbind.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHBuyVideoFragment$$ViewBinder<T extends CHBuyVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for each lookup before its cast; the result is the same as
    // looking up and casting in one expression.
    View view;
    view = finder.findRequiredView(source, R.id.videoImageView, "field '_videoImageView'");
    target._videoImageView = finder.castView(view, R.id.videoImageView, "field '_videoImageView'");
    view = finder.findRequiredView(source, R.id.infoMsg, "field '_infoMsg'");
    target._infoMsg = finder.castView(view, R.id.infoMsg, "field '_infoMsg'");
    view = finder.findRequiredView(source, R.id.codeBtn, "field '_codeBtn'");
    target._codeBtn = finder.castView(view, R.id.codeBtn, "field '_codeBtn'");
    view = finder.findRequiredView(source, R.id.payBtn, "field '_payBtn'");
    target._payBtn = finder.castView(view, R.id.payBtn, "field '_payBtn'");
  }

  @Override
  public void unbind(T target) {
    // Clears all four fields so none still points at a view after unbind.
    target._videoImageView = null;
    target._infoMsg = null;
    target._codeBtn = null;
    target._payBtn = null;
  }
}
