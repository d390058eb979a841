/*
 * Photo list screen: an AlbumFragmentPhoto is committed in initView and kept in a field, so
 * onRestart can ask it to reload after other screens may have changed the files.
 */
package com.robot.td.minirobot.ui.activity.album;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;

/**
 * The camera's photos on a screen of their own.
 */
public class CHPhotoListActivity extends CHBGFrameLayoutActivity {

    public AlbumFragmentPhoto fragment;

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.scratch_photo);
        fragment = new AlbumFragmentPhoto();
        replaceFragment(fragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fragment.refreshData();
    }
}
