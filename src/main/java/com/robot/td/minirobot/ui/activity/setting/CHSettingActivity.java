/*
 * Settings menu screen: initView titles it and initData puts a fresh MenuFragmentSettings into the
 * frame container inherited from CHBGFrameLayoutActivity.
 */
package com.robot.td.minirobot.ui.activity.setting;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;

public class CHSettingActivity extends CHBGFrameLayoutActivity {

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.settings);
    }

    @Override
    public void initData() {
        super.initData();
        MenuFragmentSettings fragment = new MenuFragmentSettings();
        replaceFragment(fragment);
    }
}
