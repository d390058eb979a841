/*
 * ButterKnife binder for the movie list: bind sets the fragment's mRecyclerView from the view with
 * id recyclerView, failing with the field name if that id is absent, and unbind sets the field
 * back to null.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHMovieSetupListFragment$$ViewBinder<T extends CHMovieSetupListFragment> implements ButterKnife.ViewBinder<T> {
    public CHMovieSetupListFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
