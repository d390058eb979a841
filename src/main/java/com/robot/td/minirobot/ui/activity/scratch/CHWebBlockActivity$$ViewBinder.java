/*
 * Connects the seven bound view fields of CHWebBlockActivity to their views: bind looks up each id
 * in source and stores the cast view in the target's field, and unbind clears them all. Binding
 * has to run after the layout is set, as initView does with setContentView, and before any bound
 * field is read.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHWebBlockActivity$$ViewBinder<T extends CHWebBlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field takes the same two steps: findRequiredView looks the id up in source and
        // fails with the quoted field description when it is absent, then castView casts the view
        // to the field's type.
        view = finder.findRequiredView(source, R.id.tbsWebView, "field 'tbsWebView'");
        target.tbsWebView = finder.castView(view, R.id.tbsWebView, "field 'tbsWebView'");
        view = finder.findRequiredView(source, R.id.showMsg, "field 'showMsg'");
        target.showMsg = finder.castView(view, R.id.showMsg, "field 'showMsg'");
        view = finder.findRequiredView(source, R.id.showImage, "field 'showImage'");
        target.showImage = finder.castView(view, R.id.showImage, "field 'showImage'");
        view = finder.findRequiredView(source, R.id.showText, "field 'showText'");
        target.showText = finder.castView(view, R.id.showText, "field 'showText'");
        view = finder.findRequiredView(source, R.id.tv_reciver, "field 'mTvReciver'");
        target.mTvReciver = finder.castView(view, R.id.tv_reciver, "field 'mTvReciver'");
        view = finder.findRequiredView(source, R.id.uploadTip, "field 'uploadTipView'");
        target.uploadTipView = finder.castView(view, R.id.uploadTip, "field 'uploadTipView'");
        view = finder.findRequiredView(source, R.id.uploadTipText, "field 'uploadTipText'");
        target.uploadTipText = finder.castView(view, R.id.uploadTipText, "field 'uploadTipText'");

    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the activity holds no view references after
        // ButterKnife.unbind.
        target.tbsWebView = null;
        target.showMsg = null;
        target.showImage = null;
        target.showText = null;
        target.mTvReciver = null;
        target.uploadTipView = null;
        target.uploadTipText = null;
    }
}
