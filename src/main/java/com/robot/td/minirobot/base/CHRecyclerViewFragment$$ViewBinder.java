/*
 * ButterKnife binding for CHRecyclerViewFragment: bind looks up R.id.recyclerView in the source
 * view and fails if it is absent, and unbind sets mRecyclerView back to null.
 */
package com.robot.td.minirobot.base;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHRecyclerViewFragment$$ViewBinder<T extends CHRecyclerViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
