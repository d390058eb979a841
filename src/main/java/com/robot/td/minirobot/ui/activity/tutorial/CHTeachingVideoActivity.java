/*
 * Hosts the teaching video fragment and ties the Jzvd player's static state to this activity's
 * lifecycle. Playback pauses and resumes with onPause and onResume, back presses go to the player
 * first, and onDestroy releases all videos.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import cn.jzvd.Jzvd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;

public class CHTeachingVideoActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initData() {
        super.initData();
        replaceFragment(new CHTeachingVideoFragment());
    }

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.teach_video);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
        if(Jzvd.backPress())
            return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whatever Jzvd is playing, so a video doesn't keep playing while the activity is
        // hidden.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's videos once the activity is gone, so none stays held after the screen
        // closes.
        Jzvd.releaseAllVideos();
    }
}
