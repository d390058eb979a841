/*
 * First step of the flow: the user picks boy or girl from two image buttons, with boy preselected.
 * Each tap updates the selection and fires next. Next opens CHAgeSelectActivity with gender 1 for
 * boy and 0 for girl. This activity never finishes itself, so the age screen's pre button returns
 * here.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;

public class CHGenderSelectActivity extends CHBGActivity {

    @Bind(R.id.boyBtn)
    public SimpleDraweeView mBoyBtn;
    @Bind(R.id.girlBtn)
    public SimpleDraweeView mGirlBtn;
    @Bind(R.id.nextBtn)
    public SimpleDraweeView mNextBtn;

    public CHGenderSelectActivity() {
        super(R.layout.ch_activity_gender_select);
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Preselecting boy means pressing next untouched sends gender 1.
        mBoyBtn.setSelected(true);
        titleView.setText(R.string.Gender);
    }

    @Override
    public void initListener() {
        super.initListener();
        mBoyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler clears the other button, keeping exactly one selected, which next
                // relies on when it reads only mBoyBtn.isSelected.
                v.setSelected(true);
                mGirlBtn.setSelected(false);
                mNextBtn.performClick();
            }
        });
        mGirlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                mBoyBtn.setSelected(false);
                mNextBtn.performClick();
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CHGenderSelectActivity.this, CHAgeSelectActivity.class);
                // After a girl tap, mBoyBtn is unselected, so 0 is sent and the age screen swaps
                // to the girl images.
                intent.putExtra("gender", mBoyBtn.isSelected() ? 1 : 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        rightBtn.setVisibility(View.GONE);
        // Back stays hidden here whether or not the launching intent carries IsHideBack.
        backBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
