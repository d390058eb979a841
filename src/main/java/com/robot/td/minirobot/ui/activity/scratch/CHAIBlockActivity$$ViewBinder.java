/*
 * Binds the three views that CHAIBlockActivity adds on top of its parent's bindings. bind runs the
 * parent's binding first and then looks up aiTip, operateBtn and camera and casts them into the
 * target's fields. unbind clears the parent's fields first and then these three.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHAIBlockActivity$$ViewBinder<T extends CHAIBlockActivity> extends CHVerticalBlockActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView fails if the layout lacks this id, so the AI layout must define all
        // three ids.
        target.mAiTip = finder.castView(finder.findRequiredView(source, R.id.aiTip, "field 'mAiTip'"), R.id.aiTip, "field 'mAiTip'");
        target.mOperateBtn = finder.castView(finder.findRequiredView(source, R.id.operateBtn, "field 'mOperateBtn'"), R.id.operateBtn, "field 'mOperateBtn'");
        target.mCameraView = finder.castView(finder.findRequiredView(source, R.id.camera, "field 'mCameraView'"), R.id.camera, "field 'mCameraView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mAiTip = null;
        target.mOperateBtn = null;
        target.mCameraView = null;
    }
}
