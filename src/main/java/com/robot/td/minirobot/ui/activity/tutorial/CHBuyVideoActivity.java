/*
 * Shows the order-details screen in the frame layout host and closes itself when a "PAY_SUCCEED"
 * broadcast arrives. The receiver is registered in initListener and unregistered in onDestroy, so
 * the two calls form a pair. On Android 13 and later it is registered as not exported, so
 * broadcasts from other apps do not reach it.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHBuyVideoFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHBuyVideoActivity extends CHBGFrameLayoutActivity {
    @Override
    public void initListener() {
        super.initListener();
        IntentFilter intentFilter = new IntentFilter();
        // The sender must broadcast exactly this action string, or the page never closes.
        intentFilter.addAction("PAY_SUCCEED");
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(payReceiver, intentFilter);
    }

    @Override
    public void initView() {
        super.initView();
        replaceFragment(new CHBuyVideoFragment());
        titleView.setText(ResUtils.getString(R.string.Order_Details));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
        // The receiver is unregistered before the field is cleared, because unregistering needs
        // the same instance that was registered.
        payReceiver = null;
    }

    // Closes the order page once payment has succeeded
    public BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
