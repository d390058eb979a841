/*
 * Video list screen: the AlbumFragmentVideo is committed in initView and kept for onRestart's
 * reload. Back is first offered to Jzvd, and every pause releases all players, so no recording
 * keeps playing off screen.
 */
package com.robot.td.minirobot.ui.activity.album;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;

import cn.jzvd.Jzvd;

/**
 * The camera's recordings on a screen of their own.
 */
public class CHVideoListActivity extends CHBGFrameLayoutActivity {

    public AlbumFragmentVideo fragment;

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.scratch_video);
        fragment = new AlbumFragmentVideo();
        replaceFragment(fragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fragment.refreshData();
    }

    @Override
    public void onBackPressed() {
        // A recording playing full screen is closed first.
        if (Jzvd.backPress()) {
            return;
        }
        // No player took the key, so the usual back handling closes the screen.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
