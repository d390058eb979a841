/*
 * New-password screen: titles the shared frame and commits a fresh CHUpdatePasswordFragment into
 * it. Unlike the screens that close on the password broadcast, it extends CHBGFrameLayoutActivity
 * directly.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;

/**
 * New-password screen that hosts CHUpdatePasswordFragment, opened after the phone was verified.
 */
public class CHUpdatePasswordActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.UpdatePassword);
    }

    @Override
    public void initData() {
        super.initData();
        replaceFragment(new CHUpdatePasswordFragment());
    }
}
