package com.robot.td.minirobot.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;

/**
 * Hosts CHPhoneVerifyFragment, which reads this activity's extras (PhoneNum, ZoneCode, IsVerify,
 * IsChangePassword) and writes its title into titleView. Closes when the password has been changed.
 */
public class CHPhoneVerifyActivity extends CHBGFrameLayoutActivity {

    public BroadcastReceiver passwordUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void initData() {
        super.initData();
        CHPhoneVerifyFragment fragment = new CHPhoneVerifyFragment();
        // Set before the fragment's initData, which sets the title.
        fragment.titleView = titleView;
        replaceFragment(fragment);
    }

    @Override
    public void initListener() {
        super.initListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordUpdatedReceiver,
                new IntentFilter(CHUpdatePasswordFragment.PASSWORD_UPDATE_SUCCEED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordUpdatedReceiver);
    }
}
