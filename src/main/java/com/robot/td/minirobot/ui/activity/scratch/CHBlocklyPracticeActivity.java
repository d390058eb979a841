/*
 * Shows ScratchFragmentPractice inside the shared background frame layout and sets the practice
 * title; all other behavior comes from the fragment and the base class.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.os.Bundle;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentPractice;
import com.robot.td.minirobot.utils.ResUtils;

public class CHBlocklyPracticeActivity extends CHBGFrameLayoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new ScratchFragmentPractice());
        titleView.setText(ResUtils.getString(R.string.scratch_practice));
    }
}
