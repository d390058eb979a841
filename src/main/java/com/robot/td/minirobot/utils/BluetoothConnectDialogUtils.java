/*
 * Builds an AlertDialog around a RecyclerView whose adapter shares the devices list with a state
 * listener set on the BluetoothReciverService instance. Scan results add a row or refresh a row's
 * signal strength, and connection events change a row's state. A connection or disabled Bluetooth
 * closes the dialog. Dismissing clears the service's listener, so the updates live only as long as
 * the dialog.
 */
package com.robot.td.minirobot.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHBleAdapter;
import com.robot.td.minirobot.model.bean.CHBleBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙连接对话框: the robots found by the BLE scan, one row each; a tap connects to that robot.
 */
public class BluetoothConnectDialogUtils {

    /**
     * May be called from any thread. The shown screen keeps the scan running (BaseActivity); the
     * dialog lists what it finds and closes itself once a robot is connected.
     */
    public static void showConnectDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot show a window, so the dialog is skipped then.
                if (!activity.isFinishing()) {
                    show(activity);
                }
            }
        });
    }

    private static void show(final Activity activity) {
        final BluetoothReciverService service = BluetoothReciverService.getInstance(activity);
        // Changed only on the UI thread: every callback below posts its work with runOnUiThread,
        // so the list and the adapter are never touched from the service's threads.
        final List<CHBleBean> devices = new ArrayList<>();
        final CHBleAdapter adapter = new CHBleAdapter(activity, devices, R.layout.ch_item_ble);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The close button has no handler of its own; it only dismisses, which runs the dismiss
        // listener below.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ble_connect_title)
                .setView(recyclerView)
                .setNegativeButton(R.string.ble_close, null)
                .create();

        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This only asks the service to connect; the row changes when onConnecting and
                // onConnected arrive. position is the row's index in devices.
                service.connect(devices.get(position).getDevice());
            }
        });

        // The service reports from the GATT, timer and UI threads; every change is applied on
        // the UI thread.
        service.setStateListener(new BluetoothReciverService.BLEStateListener() {
            @Override
            public void onDisabled() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(R.string.ble_not_available);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onConnecting(BluetoothDevice device) {
                // The state codes passed to CHBleBean.setState here are 1 for connecting, 2 for
                // connected and 0 for disconnected.
                setState(device, 1);
            }

            @Override
            public void onConnected(BluetoothDevice device, boolean recovered) {
                // Both posts go to the UI thread in order, so the row is marked connected before
                // the dialog closes.
                setState(device, 2);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onDeviceFound(final BluetoothDevice device, final int rssi) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A repeated result for an address already listed updates its rssi instead
                        // of adding a second row.
                        CHBleBean bean = find(device);
                        if (bean == null) {
                            devices.add(new CHBleBean(device, rssi));
                        } else {
                            bean.rssi = rssi;
                        }
                        // The whole list is redrawn on every scan result.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onAdapterOff() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(R.string.ble_off);
                    }
                });
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
                setState(device, 0);
            }

            @Override
            public void onScanStarted() {
            }

            // Rows are matched by MAC address; a device that is not listed is left out.
            private CHBleBean find(BluetoothDevice device) {
                for (CHBleBean bean : devices) {
                    if (bean.getDevice().getAddress().equals(device.getAddress())) {
                        return bean;
                    }
                }
                return null;
            }

            private void setState(final BluetoothDevice device, final int state) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CHBleBean bean = find(device);
                        if (bean != null) {
                            bean.setState(state);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Runs on every kind of dismissal (close button, back, connection, disabled Bluetooth), so
        // later service events no longer reach this dialog's list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                service.setStateListener(null);
            }
        });
        dialog.show();
    }
}
