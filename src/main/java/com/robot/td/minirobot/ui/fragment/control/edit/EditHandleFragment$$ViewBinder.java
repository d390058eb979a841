/*
 * Binds the handle edit screen's views by id: a top image, then three interfaces of two et views
 * and one lv view each, and a confirm text view. Each is cast to the type of the fragment field it
 * fills. bind runs against the inflated layout before the fragment uses these fields, and unbind
 * drops every reference afterwards.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

/**
 * Fills the fragment's view fields from the bound view by id. The fragment attaches its own click
 * listeners in initView.
 */
public class EditHandleFragment$$ViewBinder<T extends EditHandleFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line finds a required view and casts it to the field's declared type. A missing id
        // or a view of the wrong class fails here with the quoted field name in the error, so the
        // layout and the fragment must change together.
        target.mImageViewTop = finder.castView(finder.findRequiredView(source, R.id.imageView_top, "field 'mImageViewTop'"), R.id.imageView_top, "field 'mImageViewTop'");
        target.mEtInterface11 = finder.castView(finder.findRequiredView(source, R.id.et_interface1_1, "field 'mEtInterface11'"), R.id.et_interface1_1, "field 'mEtInterface11'");
        target.mEtInterface12 = finder.castView(finder.findRequiredView(source, R.id.et_interface1_2, "field 'mEtInterface12'"), R.id.et_interface1_2, "field 'mEtInterface12'");
        target.mLvInterface1 = finder.castView(finder.findRequiredView(source, R.id.lv_interface1, "field 'mLvInterface1'"), R.id.lv_interface1, "field 'mLvInterface1'");
        target.mEtInterface21 = finder.castView(finder.findRequiredView(source, R.id.et_interface2_1, "field 'mEtInterface21'"), R.id.et_interface2_1, "field 'mEtInterface21'");
        target.mEtInterface22 = finder.castView(finder.findRequiredView(source, R.id.et_interface2_2, "field 'mEtInterface22'"), R.id.et_interface2_2, "field 'mEtInterface22'");
        target.mLvInterface2 = finder.castView(finder.findRequiredView(source, R.id.lv_interface2, "field 'mLvInterface2'"), R.id.lv_interface2, "field 'mLvInterface2'");
        target.mEtInterface31 = finder.castView(finder.findRequiredView(source, R.id.et_interface3_1, "field 'mEtInterface31'"), R.id.et_interface3_1, "field 'mEtInterface31'");
        target.mEtInterface32 = finder.castView(finder.findRequiredView(source, R.id.et_interface3_2, "field 'mEtInterface32'"), R.id.et_interface3_2, "field 'mEtInterface32'");
        target.mLvInterface3 = finder.castView(finder.findRequiredView(source, R.id.lv_interface3, "field 'mLvInterface3'"), R.id.lv_interface3, "field 'mLvInterface3'");
        target.mTvConfirm = finder.castView(finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm'"), R.id.tv_confirm, "field 'mTvConfirm'");
    }

    @Override
    public void unbind(T target) {
        // Must clear every field bound above; a field added to bind but not here keeps its view
        // referenced after the fragment's view is gone.
        target.mImageViewTop = null;
        target.mEtInterface11 = null;
        target.mEtInterface12 = null;
        target.mLvInterface1 = null;
        target.mEtInterface21 = null;
        target.mEtInterface22 = null;
        target.mLvInterface2 = null;
        target.mEtInterface31 = null;
        target.mEtInterface32 = null;
        target.mLvInterface3 = null;
        target.mTvConfirm = null;
    }
}
