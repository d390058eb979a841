/*
 * Base for account screens that must close after a password change. A local broadcast carrying
 * CHUpdatePasswordFragment's success action finishes the activity. The receiver is registered in
 * initListener and unregistered in onDestroy, so it lives exactly as long as the screen.
 */
package com.robot.td.minirobot.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;

/**
 * Account screen with one fragment that closes when the password has been changed, since that
 * logs the user out.
 */
public abstract class CHPasswordWatchActivity extends CHBGFrameLayoutActivity {

    public BroadcastReceiver passwordUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void initListener() {
        super.initListener();
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside the app
        // reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordUpdatedReceiver,
                new IntentFilter(CHUpdatePasswordFragment.PASSWORD_UPDATE_SUCCEED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener; without it the manager would keep referring
        // to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordUpdatedReceiver);
    }
}
