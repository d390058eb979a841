/*
 * Lets the user pick one of four handle icons for the left or right side of the current control
 * mode, then save it or go on to edit it. The side comes from the saved "edit_what" preference,
 * which initData reads once. onResume loads that side's stored icon into selectedIcon, and
 * thumbnail taps change it; both paths call updateIconViews to redraw the preview, description and
 * name. Confirm and edit write selectedIcon into the shared current mode held by Global. Confirm
 * then closes the host, while edit opens a follow-up editor.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.control.edit.EditHandleActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectDifferencesMode;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

public class SelectHandleIconFragment extends BaseFragment {

    @Bind(R.id.imageView_below)
    public ImageView mImageViewBelow;
    @Bind(R.id.tv_des)
    public TextView mTvDes;
    @Bind(R.id.tv_handshan_name)
    public TextView mTvHandshanName;
    @Bind(R.id.imageView1)
    public ImageView mImageView1;
    @Bind(R.id.imageView2)
    public ImageView mImageView2;
    @Bind(R.id.imageView3)
    public ImageView mImageView3;
    @Bind(R.id.imageView4)
    public ImageView mImageView4;
    @Bind(R.id.tv_edit)
    public TextView mEditBtn;
    @Bind(R.id.tv_confirm)
    public TextView mConfirmBtn;

    /**
     * Holds the chosen icon number, 1 to 4. updateIconViews uses it directly as an array index, so
     * 0 hits the unused slot and anything above 4 is out of range.
     */
    public int selectedIcon = 1;
    public boolean isLeftHand;

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_edit_parts);
        ButterKnife.bind(this, rootView);

        mImageView1.setImageResource(R.drawable.handshank_1_edu);
        mImageView2.setImageResource(R.drawable.handshank_2_edu);
        mImageView3.setImageResource(R.drawable.handshank_3_edu);
        mImageView4.setImageResource(R.drawable.handshank_4_edu);
        mEditBtn.setBackgroundResource(R.drawable.menu_select_edu);
        mConfirmBtn.setBackgroundResource(R.drawable.menu_select_edu);
    }

    @Override
    public void initData() {
        super.initData();
        // A stored 0 means the left handle, and every other value selects the right one.
        isLeftHand = (SpUtils.getInt("edit_what") == 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields through the generated binder's unbind.
        ButterKnife.unbind(this);
    }

    @RequiresApi
    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.tv_edit, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView1:
                selectedIcon = 1;
                updateIconViews();
                break;
            case R.id.imageView2:
                selectedIcon = 2;
                updateIconViews();
                break;
            case R.id.imageView3:
                selectedIcon = 3;
                updateIconViews();
                break;
            case R.id.imageView4:
                selectedIcon = 4;
                updateIconViews();
                break;
            // Confirm saves the selection onto the side chosen in initData and finishes the host,
            // which returns to the screen that opened it.
            case R.id.tv_confirm:
                if (isLeftHand) {
                    Global.getCurrentMode().setLeftIcon(selectedIcon);
                } else {
                    Global.getCurrentMode().setRightIcon(selectedIcon);
                }
                hostActivity.finish();
                break;
            case R.id.tv_edit:
                // The selection is written before the next screen starts. When this fragment
                // resumes, onResume then reads this same value back instead of the older one.
                if (isLeftHand) {
                    Global.getCurrentMode().setLeftIcon(selectedIcon);
                } else {
                    Global.getCurrentMode().setRightIcon(selectedIcon);
                }
                // Icons 1 and 4 lead to the mode picker, and 2 and 3 lead to the handle editor.
                // The host stays open underneath in both cases.
                switch (selectedIcon) {
                    case 1:
                    case 4:
                        startActivity(new Intent(hostActivity, SelectDifferencesMode.class));
                        break;
                    case 2:
                    case 3:
                        startActivity(new Intent(hostActivity, EditHandleActivity.class));
                        break;
                }


                break;
        }
    }

    public void updateIconViews() {

        // Index 0 is unused; icons are numbered 1 to 4
        mImageViewBelow.setImageResource(new int[]{0, R.drawable.handshank_1_edu, R.drawable.handshank_2_edu, R.drawable.handshank_3_edu, R.drawable.handshank_4_edu}[selectedIcon]);
        mTvDes.setText(new int[]{0, R.string.button_describe1, R.string.button_describe2, R.string.button_describe3, R.string.button_describe4}[selectedIcon]);
        mTvHandshanName.setText(new int[]{0, R.string.button_name1, R.string.button_name2, R.string.button_name3, R.string.button_name4}[selectedIcon]);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a thumbnail that was tapped but not saved is replaced
        // by the stored value after leaving and coming back. A null stored icon falls back to 1.
        ModeBean mode = Global.getCurrentMode();
        if (isLeftHand) {
            Integer leftIcon = mode.getLeftIcon();
            selectedIcon = leftIcon != null ? leftIcon : 1;
        } else {
            Integer rightIcon = mode.getRightIcon();
            selectedIcon = rightIcon != null ? rightIcon : 1;
        }
        updateIconViews();
    }
}
