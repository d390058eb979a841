/*
 * Frame-only variant of CHBGActivity. Its constructor fixes the content to one frame, and
 * subclasses fill it with replaceFragment, from initView or initData.
 */
package com.robot.td.minirobot.ui.activity.bg;

import androidx.fragment.app.Fragment;

import com.robot.td.minirobot.R;

/**
 * CHBGActivity whose content is one frame holding a fragment.
 */
public class CHBGFrameLayoutActivity extends CHBGActivity {

    public CHBGFrameLayoutActivity() {
        super(R.layout.ch_activity_bg_frame);
    }

    /**
     * Shows fragment in the frame in place of the one there. The change is done before this
     * returns, so the fragment can be used straight after.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.bgFrameLayout, fragment).commitNow();
    }
}
