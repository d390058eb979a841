/*
 * Account info screen: titles the frame and then commits a new CHMineInfoFragment; closing on a
 * password change is handled by CHPasswordWatchActivity's receiver.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.fragment.account.CHMineInfoFragment;

/**
 * Account info screen that hosts CHMineInfoFragment. Closes when the password has been changed,
 * since that logs the user out.
 */
public class CHMineInfoActivity extends CHPasswordWatchActivity {

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.AccountInfo);
    }

    @Override
    public void initData() {
        super.initData();
        replaceFragment(new CHMineInfoFragment());
    }
}
