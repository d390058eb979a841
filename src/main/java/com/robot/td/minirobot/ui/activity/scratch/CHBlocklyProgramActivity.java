/*
 * Shows ScratchFragmentProgram inside the background frame layout and makes the edit and add
 * buttons visible. Edit taps are forwarded to the fragment's toggleEditMode. Add opens a new
 * CHVerticalBlockActivity.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentProgram;
import com.robot.td.minirobot.utils.ResUtils;

public class CHBlocklyProgramActivity extends CHBGFrameLayoutActivity {

    public ScratchFragmentProgram programFragment;

    @Override
    public void initListener() {
        super.initListener();
        this.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on initView having created programFragment before any click arrives.
                programFragment.toggleEditMode();
            }
        });
        this.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are added, so the editor receives no program in the intent.
                Intent intent = new Intent(CHBlocklyProgramActivity.this, CHVerticalBlockActivity.class);
                CHBlocklyProgramActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        programFragment = new ScratchFragmentProgram();
        replaceFragment(programFragment);
        this.titleView.setText(ResUtils.getString(R.string.scratch_program));
        this.editBtn.setVisibility(View.VISIBLE);
        this.addBtn.setVisibility(View.VISIBLE);
    }
}
