/*
 * Language settings screen: initView sets the title and initData places a new CHLanguageFragment
 * in the frame container inherited from CHBGFrameLayoutActivity.
 */
package com.robot.td.minirobot.ui.activity.setting;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHLanguageFragment;

public class CHLanguageActivity extends CHBGFrameLayoutActivity {

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.language);
    }

    @Override
    public void initData() {
        super.initData();
        CHLanguageFragment fragment = new CHLanguageFragment();
        replaceFragment(fragment);
    }
}
