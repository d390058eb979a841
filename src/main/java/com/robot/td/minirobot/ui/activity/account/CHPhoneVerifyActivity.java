/*
 * Phone check screen: builds the fragment, hands it the frame's title view and commits it at once.
 * Closing after a password change is inherited from CHPasswordWatchActivity.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;

/**
 * Hosts CHPhoneVerifyFragment, which reads this activity's extras (PhoneNum, ZoneCode, IsVerify,
 * IsChangePassword) and writes its title into titleView. Closes when the password has been changed.
 */
public class CHPhoneVerifyActivity extends CHPasswordWatchActivity {

    @Override
    public void initData() {
        super.initData();
        CHPhoneVerifyFragment fragment = new CHPhoneVerifyFragment();
        // Set before the fragment's initData, which sets the title.
        fragment.titleView = titleView;
        replaceFragment(fragment);
    }
}
