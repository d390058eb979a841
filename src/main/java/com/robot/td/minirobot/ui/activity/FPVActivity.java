/*
 * Hosts the first-person video view: initView places a CHFPVFragment, given the base title view,
 * into the background container. The screen is kept on only while the activity is in the
 * foreground.
 */
package com.robot.td.minirobot.ui.activity;

import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;

/**
 * 视频画面活动页面
 */

public class FPVActivity extends CHBGActivity {
    public CHFPVFragment fpvFragment;

    @Override
    public void initView() {
        super.initView();
        fpvFragment = CHFPVFragment.newInstance(titleView);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.imageBG, fpvFragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears this flag again, so it lasts only while the screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
