/*
 * Shows the tutorial menu fragment under the menu_teach title; the fragment is placed in initData
 * and the title is set in initView.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;

public class CHTeachListActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initData() {
        super.initData();
        replaceFragment(new MenuFragmentTutorial());
    }

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.menu_teach);
    }
}
