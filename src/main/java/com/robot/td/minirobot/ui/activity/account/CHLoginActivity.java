/*
 * Login screen: initView titles the shared frame, and initData commits a fresh CHLoginFragment
 * into it, which does the rest of the work.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHLoginFragment;

/**
 * Login screen that hosts CHLoginFragment; the fragment closes it once a login succeeds.
 */
public class CHLoginActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.Login);
    }

    @Override
    public void initData() {
        super.initData();
        replaceFragment(new CHLoginFragment());
    }
}
