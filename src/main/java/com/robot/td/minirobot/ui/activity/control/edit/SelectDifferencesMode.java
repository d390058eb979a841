/*
 * One-question screen: both buttons share onClick, which maps the pressed button's id to
 * robotMode, starts the handle editor with it and finishes. Back from the editor therefore skips
 * this question.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;

/**
 * Asks whether the robot drives differentially, then edits the handle with that robotMode (1
 * differential, 2 not).
 */
public class SelectDifferencesMode extends CHBGActivity {
    public View differentialBtn;
    public View noDifferentialBtn;

    public SelectDifferencesMode() {
        super(R.layout.activity_select_differences);
    }

    @Override
    public void initView() {
        super.initView();
        differentialBtn = findViewById(R.id.tv_differential);
        noDifferentialBtn = findViewById(R.id.tv_no_differential);
    }

    @Override
    public void initListener() {
        super.initListener();
        differentialBtn.setOnClickListener(this);
        noDifferentialBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditHandleActivity.class);
        // Any view other than the differential button yields 2; only the two buttons carry this
        // listener.
        intent.putExtra("robotMode", v.getId() == R.id.tv_differential ? 1 : 2);
        startActivity(intent);
        finish();
    }
}
