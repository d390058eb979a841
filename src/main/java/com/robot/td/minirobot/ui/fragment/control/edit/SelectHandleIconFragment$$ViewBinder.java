/*
 * Binds the select-handle-icon fragment to its inflated layout. bind looks up nine views by id in
 * the source, casts each one and stores it on the target fragment. Six of them, the four icon
 * thumbnails and the edit and confirm buttons, also get a click listener that forwards to the
 * fragment's single onViewClicked handler. unbind clears the same nine fields, so bind must run on
 * an already inflated layout and unbind after its views are gone.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class SelectHandleIconFragment$$ViewBinder<T extends SelectHandleIconFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through the finder, so the same code binds against whatever root the
     * caller passes as source. The quoted field text names the field in the error raised when a
     * required lookup or a cast fails.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mImageViewBelow = finder.castView(finder.findRequiredView(source, R.id.imageView_below, "field 'mImageViewBelow'"), R.id.imageView_below, "field 'mImageViewBelow'");
        target.mTvDes = finder.castView(finder.findRequiredView(source, R.id.tv_des, "field 'mTvDes'"), R.id.tv_des, "field 'mTvDes'");
        target.mTvHandshanName = finder.castView(finder.findRequiredView(source, R.id.tv_handshan_name, "field 'mTvHandshanName'"), R.id.tv_handshan_name, "field 'mTvHandshanName'");
        // One local view is reused for each clickable id. It is first cast into its field and then
        // given the listener, so the field and the listener always refer to the same view object.
        View view = finder.findRequiredView(source, R.id.imageView1, "field 'mImageView1' and method 'onViewClicked'");
        target.mImageView1 = finder.castView(view, R.id.imageView1, "field 'mImageView1'");
        // The debouncing listener drops rapid repeat clicks. The fragment tells the six views
        // apart by the id of the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView2, "field 'mImageView2' and method 'onViewClicked'");
        target.mImageView2 = finder.castView(view, R.id.imageView2, "field 'mImageView2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView3, "field 'mImageView3' and method 'onViewClicked'");
        target.mImageView3 = finder.castView(view, R.id.imageView3, "field 'mImageView3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView4, "field 'mImageView4' and method 'onViewClicked'");
        target.mImageView4 = finder.castView(view, R.id.imageView4, "field 'mImageView4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_edit, "field 'mEditBtn' and method 'onViewClicked'");
        target.mEditBtn = finder.castView(view, R.id.tv_edit, "field 'mEditBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mConfirmBtn' and method 'onViewClicked'");
        target.mConfirmBtn = finder.castView(view, R.id.tv_confirm, "field 'mConfirmBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Clears each of the nine fields that bind assigned, so the fragment keeps no references to
     * the destroyed views.
     */
    @Override
    public void unbind(T target) {
        target.mImageViewBelow = null;
        target.mTvDes = null;
        target.mTvHandshanName = null;
        target.mImageView1 = null;
        target.mImageView2 = null;
        target.mImageView3 = null;
        target.mImageView4 = null;
        target.mEditBtn = null;
        target.mConfirmBtn = null;
    }
}
