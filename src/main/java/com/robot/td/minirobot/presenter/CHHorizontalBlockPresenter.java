/*
 * Streams sensor readings held by the application object into a web view's JavaScript from a
 * background thread, and shows incoming Bluetooth packets while debug mode is on. The constructor
 * starts the loop thread and registers bleListener, and release removes the listener and stops the
 * loop. Each pass calls sendSensorValue, which pushes the values, calls the Bluetooth service's
 * send with null, then sleeps delayTime milliseconds. The loop runs only while isRuning is true
 * and activity is non-null, so clearing either one ends it after the current pass.
 */
package com.robot.td.minirobot.presenter;

import android.os.SystemClock;
import android.widget.TextView;

import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.scratch.CHHorizontalBlockActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.widget.tbs.X5WebView;

public class CHHorizontalBlockPresenter extends BasePresenter {
    public volatile CHHorizontalBlockActivity activity;
    public TextView textView;

    public CHHorizontalBlockPresenter(CHHorizontalBlockActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        startThread();
        BluetoothReciverService.getInstance(activity).setDataListener(bleListener);

    }

    public BluetoothReciverService.BLEDataListener bleListener = new BluetoothReciverService.BLEDataListener() {
        @Override
        public void onDataReceived(byte[] data) {
            if (Global.isDebugMode()) {
                // Packets are formatted and shown only in debug mode; otherwise they are dropped
                // here.
                textView.setText(MyApplication.getInstance().formatPacket(data));
            }
        }
    };

    /**
     * Volatile so that the loop thread sees the false written by release.
     */
    public volatile boolean isRuning = true;
    /**
     * Pause in milliseconds after each push; at 50 this gives at most about 20 pushes a second.
     */
    public int delayTime = 50;
    public Thread thread;

    public final synchronized void startThread() {
        thread = new Thread() {
            @Override
            public void run() {
                while (isRuning && activity != null) {
                    sendSensorValue();
                }
            }
        };
        thread.start();
    }

    public void release() {
        // The listener is removed first, while activity is still set, because getInstance is given
        // the activity.
        BluetoothReciverService.getInstance(activity).setDataListener(null);
        isRuning = false;
        if (activity != null) {
            activity = null;
        }
    }

    public final void sendSensorValue() {
        // release() and the activity's unbinding may clear these while this runs; each is read once here.
        CHHorizontalBlockActivity activity = this.activity;
        X5WebView webView = activity == null ? null : activity.tbsWebView;
        // No web view, either because the activity is gone or because it has no tbsWebView, means
        // nothing is sent on this pass.
        if (webView == null) {
            return;
        }
        BluetoothReciverService bluetoothService = BluetoothReciverService.getInstance(activity);
        MyApplication application = MyApplication.getInstance();
        // The values are positional and comma-joined: sensors 1 and 2, gyro X, Y and A, mic.
        webView.callJsFunction(
                "window.setSensorValue",
                application.sensor1
                        + "," + application.sensor2
                        + "," + application.gyroX
                        + "," + application.gyroY
                        + "," + application.gyroA
                        + "," + application.micLevel
        );
        bluetoothService.send(null);
        // Sleeping on the loop thread is what paces the loop.
        SystemClock.sleep(delayTime);
    }
}
