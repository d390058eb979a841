package com.robot.td.minirobot.ui.activity.scratch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.widget.tbs.X5WebView;

/**
 * findRequiredView throws when an id is absent, so every layout given to the activity must contain
 * all seven views.
 */
public class CHWebBlockActivity$$ViewBinder<T extends CHWebBlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field name string appears only in error messages when a view is missing or has the
        // wrong type.
        view = finder.findRequiredView(source, R.id.tbsWebView, "field 'tbsWebView'");
        target.tbsWebView = (X5WebView) finder.castView(view, R.id.tbsWebView, "field 'tbsWebView'");
        view = finder.findRequiredView(source, R.id.showMsg, "field 'showMsg'");
        target.showMsg = (FrameLayout) finder.castView(view, R.id.showMsg, "field 'showMsg'");
        view = finder.findRequiredView(source, R.id.showImage, "field 'showImage'");
        target.showImage = (SimpleDraweeView) finder.castView(view, R.id.showImage, "field 'showImage'");
        view = finder.findRequiredView(source, R.id.showText, "field 'showText'");
        target.showText = (TextView) finder.castView(view, R.id.showText, "field 'showText'");
        view = finder.findRequiredView(source, R.id.tv_reciver, "field 'mTvReciver'");
        target.mTvReciver = (TextView) finder.castView(view, R.id.tv_reciver, "field 'mTvReciver'");
        view = finder.findRequiredView(source, R.id.uploadTip, "field 'uploadTipView'");
        target.uploadTipView = (ConstraintLayout) finder.castView(view, R.id.uploadTip, "field 'uploadTipView'");
        view = finder.findRequiredView(source, R.id.uploadTipText, "field 'uploadTipText'");
        target.uploadTipText = (TextView) finder.castView(view, R.id.uploadTipText, "field 'uploadTipText'");

    }

    @Override
    public void unbind(T target) {
        // Called from onDestroy through ButterKnife.unbind. After it runs, every bound field is
        // null, so later callbacks must not touch them.
        target.tbsWebView = null;
        target.showMsg = null;
        target.showImage = null;
        target.showText = null;
        target.mTvReciver = null;
        target.uploadTipView = null;
        target.uploadTipText = null;
    }
}
