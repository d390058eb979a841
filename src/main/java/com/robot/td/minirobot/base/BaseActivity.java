/*
 * Base activity for the app's screens: it applies the stored language before the activity is
 * built, runs three overridable setup hooks from onCreate, and ties the Bluetooth receiver service
 * to the time the activity is in the foreground. Subclasses fill the hooks and may use setToolbar
 * and showMessage; clicks routed to this listener do nothing unless onClick is overridden.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.Utils;

/**
 * Activity base: onCreate runs initView, initData and initListener in that order.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language chosen in the app is applied to each activity, not only to the application.
        super.attachBaseContext(LangUtils.updateLanguage(newBase, newBase.getSharedPreferences("tudao", MODE_PRIVATE).getInt("SuperBot_language", 0)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hooks run after super.onCreate, so initView can set the content view and initData
        // can rely on the views it found.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    /**
     * The robot link scans and reconnects while a screen is shown, and stands by otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BluetoothReciverService.getInstance(this).resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resume in onResume, so moving between screens pauses the service for the old
        // activity before the new one resumes it.
        BluetoothReciverService.getInstance(this).pause();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * AppCompat requires that the activity's theme does not already supply an action bar.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Shows msg as a toast; null shows the network error text.
     */
    public void showMessage(String msg) {
        if (msg == null)
            Utils.showToast(R.string.network_error_tip);
        else
            Utils.showToast(msg);
    }

    /**
     * Empty, so a subclass can pass this activity as a click listener and override only this
     * method.
     */
    @Override
    public void onClick(View v) {
    }
}
