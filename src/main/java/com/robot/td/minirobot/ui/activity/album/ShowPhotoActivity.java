/*
 * Full-screen photo viewer without the shared title frame. It hides the status bar, uses the bare
 * frame layout and commits a CHShowPhotoFragment built from the intent's photo list and start
 * index.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.content.Intent;
import android.view.WindowManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.ui.fragment.showphoto.CHShowPhotoFragment;

import java.util.ArrayList;

/**
 * Photos full screen, one a page: "show_photo_data" lists file paths (String) or drawable ids
 * (Integer), "show_photo_select" is the one shown first. A tap closes the screen.
 */
public class ShowPhotoActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bare frame layout is the whole window here, which gives bgFrameLayout for the
        // transaction in initData.
        setContentView(R.layout.ch_activity_bg_frame);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The cast is unchecked, and a missing extra gives null, which is passed on to the
        // fragment unchanged.
        ArrayList<?> photos = (ArrayList<?>) intent.getSerializableExtra("show_photo_data");
        // Without this extra the first photo, index 0, is shown.
        int select = intent.getIntExtra("show_photo_select", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bgFrameLayout, CHShowPhotoFragment.newInstance(photos, select))
                .commit();
    }
}
