/*
 * Keeps one Bluetooth LE link to a robot: it scans, connects on its own to a chosen or close
 * enough device, finds the service's characteristics, turns on notifications, and parses incoming
 * packets into shared fields on MyApplication. Outgoing packets go through send(), which uses the
 * USB service instead whenever that is connected. The first notification starts a session and a
 * one-second watchdog Timer; a full second with no notification ends the session and
 * handleDisconnect resets state and scans again. resume() registers a receiver that pause()
 * unregisters, so the two are meant to be called in pairs. Scan results are posted to the UI
 * thread, while GATT and Timer callbacks call listeners from their own threads.
 */
package com.robot.td.minirobot.presenter.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothReciverService {

    ////////////////////////////////////////////////////// 构造函数
    public Context context;
    /**
     * Stays null when the system returns no BluetoothManager; resume() checks for that before any
     * scan is started.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Unlike getInstance, this neither uses the application context nor sets the shared instance.
     */
    public BluetoothReciverService() {
        this(Utils.getContext());
    }

    public BluetoothReciverService(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
        }
        // The newer scanner callback is chosen only on Lollipop and later when an LE scanner is
        // available. Otherwise the legacy callback is used. startScan() and stopScan() pick the
        // API by which of the two fields is non-null. Without an adapter resume() reports
        // onDisabled and never scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            // Each result is posted to the UI thread, so onBLEScan and the listener calls it makes
            // run there.
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    super.onScanResult(callbackType, result);
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBLEScan(result.getDevice(), result.getRssi());
                        }
                    });
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBLEScan(device, rssi);
                        }
                    });
                }
            };
        }
    }

    ///////////////////////////////////////////////////// 变量
    public static BluetoothReciverService instance;
    /**
     * Device picked by connect(); a later scan result with the same address reconnects without the
     * signal-strength test. resume() and resetAndScan() clear it.
     */
    public BluetoothDevice targetDevice = null;
    public BluetoothGatt gatt;
    /**
     * send() prefers writeCharacteristicSecondary when both write characteristics were found.
     */
    public BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic, writeCharacteristicSecondary = null;
    public BluetoothAdapter.LeScanCallback leScanCallback = null;
    public ScanCallback scanCallback = null;
    public BluetoothStateReciver stateReceiver = null;
    public BLEStateListener stateListener;
    public BLEDataListener dataListener;
    /**
     * False after pause(). It gates startScanIfEnabled and the automatic re-enable when the
     * adapter turns off, and handleDisconnect picks its branch by it.
     */
    public boolean serviceEnabled = true;
    public boolean connected = false;
    public boolean connecting = false;
    /**
     * Set by connect() and resetAndScan(), cleared by the first notification; while it is true a
     * watchdog timeout only closes the record and does not call handleDisconnect.
     */
    public boolean reconnectPending = false;
    public int handshakeCount;
    /**
     * Set on the first notification; handleData then sends one handshake per accepted data packet
     * until a 13-byte reply arrives or six have been sent.
     */
    public boolean handshakePending;
    public Timer resetTimer;
    /**
     * The watchdog; while it is null no session has started, so the next notification starts one.
     */
    public Timer connectTimer;
    /**
     * Set by every notification and cleared by every watchdog tick, so a tick that finds it false
     * means a whole period passed without data.
     */
    public boolean characteristicReceived;
    /**
     * Database row for the current session: its start time is written on the first notification,
     * its end time when the watchdog times out.
     */
    public DeviceConnectBean connectRecord = null;

    ///////////////////////////////////////////////////// 实例化
    public static BluetoothReciverService getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothReciverService.class) {
                if (instance == null) {
                    instance = new BluetoothReciverService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    ///////////////////////////////////////////////////// 接口
    public interface BLEDataListener {
        void onDataReceived(byte[] data);
    }

    public interface BLEStateListener {

        void onDisabled();

        void onConnecting(BluetoothDevice device);

        /**
         * recovered is true when reported from the first notification and false when resume()
         * finds the link already up.
         */
        void onConnected(BluetoothDevice device, boolean recovered);

        void onDeviceFound(BluetoothDevice device, int rssi);

        void onAdapterOff();

        void onDisconnected(BluetoothDevice device);

        void onScanStarted();
    }

    /////////////////////////////////////////////////// 广播接收
    public class BluetoothStateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra reads as 0, which matches neither case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        {
                            LogUtils.log("开关打开");
                            startScanIfEnabled();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        {
                            LogUtils.log("开关关闭");
                            // While the service is enabled an adapter switch-off is reported and
                            // turned back on; the STATE_ON broadcast that follows restarts
                            // scanning.
                            if (serviceEnabled) {
                                if (stateListener != null) {
                                    stateListener.onAdapterOff();
                                }
                                bluetoothAdapter.enable();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    ///////////////////////////////////// 回调
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            characteristicReceived = true;
            if (connectTimer == null) {
                handshakePending = true;
                handshakeCount = 0;
                connectRecord = new DeviceConnectBean();
                connectRecord.setStartConnectTime(System.currentTimeMillis());
                DBUtils3_0.insertDeviceConnect(connectRecord);
                // CHMonitorAppKillService reads these keys to close the record if the process dies.
                SpUtils.putLong("connectStartTime", connectRecord.getStartConnectTime());
                if (stateListener != null) {
                    stateListener.onConnected(BluetoothReciverService.this.gatt.getDevice(), true);
                }
                connecting = false;
                setConnected(true);
                reconnectPending = false;
                LogUtils.log("创建了线程--");
                connectTimer = new Timer();
                // Zero delay and a 1000 ms period: the tick at 0 only clears the flag just set, so
                // a notification at t=0 with none after it is caught by the tick at 1000.
                connectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!characteristicReceived) {
                            if (connectRecord != null) {
                                connectRecord.setEndConnectTime(System.currentTimeMillis());
                                DBUtils3_0.updateDeviceConnect(connectRecord);
                                connectRecord = null;
                                SpUtils.putLong("connectStartTime", -1L);
                            }
                            // reconnectPending was cleared when the session began, so this
                            // normally runs; it is skipped only if connect() was called since.
                            if (!reconnectPending) {
                                handleDisconnect();
                            }
                            LogUtils.log("断了--");
                        }
                        characteristicReceived = false;
                    }
                }, 0, 1000);
            }
            // While USB is connected, notifications still keep the BLE watchdog alive but their
            // data is not parsed.
            if (!MyApplication.getInstance().usbService.connected) {
                handleData(characteristic.getValue());
            }
        }

        @Override
        @RequiresApi
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.log("----------状态改变");
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt.discoverServices();
                gatt.requestMtu(250);
            }
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                LogUtils.log("系统知道设备断开了");
                // Before the first notification no watchdog runs, so a failed attempt or an early
                // drop is ended here and scanning starts again.
                if (connectTimer == null) {
                    connecting = false;
                    handleDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : BluetoothReciverService.this.gatt.getServices()) {
                    LogUtils.log(service.getUuid().toString() + "++++");
                    if (service.getUuid().toString().equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) {
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            LogUtils.log(characteristic.getUuid().toString() + "---");
                            UUID uuid = characteristic.getUuid();
                            if (uuid.toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                // Cancelling the watchdog here means the next notification starts
                                // a fresh session, record and timer.
                                if (connectTimer != null) {
                                    connectTimer.cancel();
                                    connectTimer = null;
                                }
                                notifyCharacteristic = characteristic;
                                LogUtils.log("获取读特征成功");
                            } else if (uuid.toString().equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
                                writeCharacteristic = characteristic;
                                LogUtils.log("获取写特征1成功");
                            } else if (uuid.toString().equals("6e400004-b5a3-f393-e0a9-e50e24dcca9e")) {
                                writeCharacteristicSecondary = characteristic;
                                LogUtils.log("获取写特征2成功");
                            }
                        }
                    }
                }
            }
            if (notifyCharacteristic != null) {
                // Notifications are enabled one second after discovery, on a Timer thread rather
                // than inside the GATT callback. The timer's thread ends with its one task.
                final Timer notifyTimer = new Timer();
                notifyTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        notifyTimer.cancel();
                        setNotification(notifyCharacteristic, true);
                    }
                }, 1000);
            }
        }
    };

    ////////////////////////////////////方法
    public void setConnected(boolean connected) {
        // The field changes at once on the caller's thread, while the view update is posted and
        // reads the field when it runs, so quick successive calls show the latest value. A
        // disconnect also sets the power image to 0.
        this.connected = connected;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BluetoothReciverService.this.connected) {
                    MyApplication.getInstance().getBleImageView().showConnected();
                } else {
                    MyApplication.getInstance().getBleImageView().showDisconnected();
                    MyApplication.getInstance().updatePowerImage(0);
                }
            }
        });
    }

    /**
     * Does not check serviceEnabled; restartScan and the paused branch of handleDisconnect rely on
     * that to scan while paused.
     */
    public final void startScan() {
        LogUtils.log("开始扫描");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanCallback != null) {
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
            }
        } else {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    public final void startScanIfEnabled() {
        if (serviceEnabled) {
            startScan();
            if (stateListener != null) {
                stateListener.onScanStarted();
            }
        }
    }

    /**
     * Cleared on every disconnect, so the first stop packet after reconnecting is never dropped as
     * a repeat.
     */
    public byte[] lastSentBytes = null;

    public void sendHandshake() {
        byte[] packet = {(byte) 0xFF, (byte) 0xFE, (byte) 0x01, (byte) 0x04, (byte) 0xFD, (byte) 0xFC};
        send(packet);
        // After the sixth call (count 6 > 5), handshakes stop.
        handshakeCount++;
        if (handshakeCount > 5) {
            handshakePending = false;
        }
    }

    /**
     * A null packet means send MyApplication.stopPacket.
     */
    public void send(byte[] packet) {
        MyApplication application = MyApplication.getInstance();
        boolean sendStop = packet == null;
        if (sendStop) {
            packet = application.stopPacket;
        }
        // A stop packet equal to the last packet sent is dropped; any other packet always goes
        // out, so repeated program chunks, patterns and handshakes all arrive. lastSentBytes is
        // updated even when neither USB nor a characteristic was available to write it. The clone
        // keeps later changes to the caller's array from affecting the comparison.
        if (!sendStop || lastSentBytes == null || !Arrays.equals(packet, lastSentBytes)) {
            UsbService usbService = application.usbService;
            // Over BLE a packet is written only when a gatt and at least one write characteristic
            // exist; otherwise nothing is sent.
            if (usbService.connected) {
                usbService.write(packet);
            } else if (gatt != null) {
                if (writeCharacteristicSecondary != null) {
                    writeCharacteristicSecondary.setValue(packet);
                    gatt.writeCharacteristic(writeCharacteristicSecondary);
                } else if (writeCharacteristic != null) {
                    writeCharacteristic.setValue(packet);
                    gatt.writeCharacteristic(writeCharacteristic);
                }
            }
            lastSentBytes = packet.clone();
        }
    }

    //恢复蓝牙服务
    public void resume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateReceiver = new BluetoothStateReciver();
        context.registerReceiver(stateReceiver, intentFilter);
        serviceEnabled = true;
        targetDevice = null;
        if (bluetoothAdapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (stateListener != null) {
                stateListener.onDisabled();
            }
        } else {
            // When the adapter is off it asks to enable it; the STATE_ON broadcast then starts
            // scanning, and only a refused request is reported as onAdapterOff.
            if (bluetoothAdapter.isEnabled()) {
                enterConnectionMode();
            } else {
                if (!bluetoothAdapter.enable()) {
                    if (stateListener != null) {
                        stateListener.onAdapterOff();
                    }
                }
            }
        }
    }

    //-----------连接开启--------------
    private void enterConnectionMode() {
        if (connected) {
            if (stateListener != null) {
                stateListener.onConnected(gatt.getDevice(), false);
                return;
            }
        }
        if (connecting) {
            if (stateListener != null) {
                stateListener.onConnecting(gatt.getDevice());
                return;
            }
        }
        startScanIfEnabled();
    }

    /**
     * Stops scanning and the receiver but keeps any open link and its watchdog; a later timeout
     * then takes handleDisconnect's paused branch.
     */
    public void pause() {
        stopScan();
        serviceEnabled = false;
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    public void restartScan() {
        stopScan();
        startScan();
    }

    public final void stopScan() {
        if (bluetoothAdapter != null) {
            LogUtils.log("停止扫描");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanCallback != null) {
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    public void setStateListener(BLEStateListener listener) {
        this.stateListener = listener;
    }

    public void setDataListener(BLEDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Reports every device whose name contains the fixed marker. Auto-connect needs no link yet,
     * and either a matching target address, or an RSSI above the stored BLE_SCAN_RANGE (default
     * -45) with the stored Is_Ble_Connect_List flag false. With the default, -40 connects and -50
     * does not.
     */
    public final void onBLEScan(BluetoothDevice device, int rssi) {
        String name = device.getName();
        if (name != null && name.contains("TUDAO")) {
            if (stateListener != null) {
                stateListener.onDeviceFound(device, rssi);
            }
            if (!connected) {
                if (targetDevice != null && targetDevice.getAddress().equals(device.getAddress())) {
                    connect(device);
                } else {
                    if (rssi > SpUtils.getInt("BLE_SCAN_RANGE", -45)) {
                        if (!SpUtils.getBoolean("Is_Ble_Connect_List", false)) {
                            connect(device);
                        }
                    }
                }
            }
        }
    }

    public void connect(BluetoothDevice device) {
        connect(device, false);
    }

    /**
     * Any previous gatt is closed first through stopConnect, which also reports onDisconnected for
     * that device. connectGatt is called with autoConnect false.
     */
    public void connect(BluetoothDevice device, boolean keepScanning) {
        targetDevice = device;
        // With keepScanning true, scanning continues during the connect.
        if (!keepScanning) {
            stopScan();
        }
        reconnectPending = true;
        stopConnect();

        gatt = device.connectGatt(context, false, gattCallback);
        if (stateListener != null) {
            stateListener.onConnecting(device);
        }
        connecting = true;
        LogUtils.log("开始连接");
    }

    /**
     * When paused it clears every characteristic, including the notify one, and scans through
     * startScan, which ignores serviceEnabled; when enabled it uses resetAndScan.
     */
    public final void handleDisconnect() {
        if (!serviceEnabled) {
            setConnected(false);
            writeCharacteristic = null;
            writeCharacteristicSecondary = null;
            notifyCharacteristic = null;
            lastSentBytes = null;
            stopConnect();
            startScan();
            LogUtils.log("没有界面");
        } else resetAndScan();

        LogUtils.log("尝试扫描");
    }

    /**
     * Forces serviceEnabled back to true, so scanning resumes even if pause() had turned it off.
     */
    public void resetAndScan() {
        setConnected(false);
        writeCharacteristic = null;
        writeCharacteristicSecondary = null;
        lastSentBytes = null;
        reconnectPending = true;
        stopConnect();
        targetDevice = null;
        serviceEnabled = true;
        startScanIfEnabled();
    }

    /**
     * Ends the watchdog before closing the gatt, so no tick can run against a closed link;
     * onDisconnected is reported whenever a gatt existed, connected or not.
     */
    public void stopConnect() {
        LogUtils.log("stopConnect");
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (gatt != null) {
            if (stateListener != null) {
                stateListener.onDisconnected(gatt.getDevice());
            }
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Turns on notification locally, then writes the enable or disable value to every descriptor
     * of the characteristic.
     */
    public final void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        gatt.setCharacteristicNotification(characteristic, enabled);
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            if (enabled) descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            else descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Starts at 0, so the first packet falls in the else branch: packetsPerSecond becomes 0 and a
     * window starts with count 1.
     */
    public long windowStart;
    public int packetCount;

    /**
     * Packets are told apart by length: 13 is the device ID reply, 6 the ready packet, 10 the
     * older format, 11 and 19 the newer format, which has a type byte at index 3 that moves later
     * fields up by one. Every packet is counted before any length check.
     */
    public void handleData(byte[] data) {
        MyApplication mApp = MyApplication.getInstance();
        long currentTime = System.currentTimeMillis();
        // This counts packets per window. For example, 8 packets within 1000 ms followed by one at
        // 1200 ms sets packetsPerSecond to 8 and starts a new window at 1.
        long timeDifference = currentTime - windowStart;
        if (timeDifference <= 1000) {
            packetCount++;
        } else {
            mApp.packetsPerSecond = packetCount;
            packetCount = 1;
            windowStart = currentTime;
        }
        if (data.length == 13) {
            handshakePending = false;
            // Bytes 3 to 10 are each converted and joined with hyphens; the ID is stored only
            // while a session record exists.
            String deviceId = CalculateUtils.bytesToString(new byte[]{data[3]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[4]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[5]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[6]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[7]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[8]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[9]}) + "-" + CalculateUtils.bytesToString(new byte[]{data[10]});
            LogUtils.log("----------DeviceID:" + deviceId);
            if (connectRecord != null) {
                connectRecord.setDeviceID(deviceId);
                SpUtils.putString("deviceID", deviceId);
            }
            return;
        }
        // Ready
        if (data.length == 6 && CalculateUtils.bytesToHex(data).equals("FFFE0103FDFC")) {
            mApp.ready = true;
            return;
        }
        // proceed
        if (data.length != 10 && data.length != 11 && data.length != 19) {
            return;
        }

        if (handshakePending) {
            sendHandshake();
        }

        // protocolVersion is the index offset for the fields that follow: 0 for 10-byte packets, 1
        // for 11- and 19-byte ones.
        if (data.length == 10) {
            mApp.protocolVersion = 0;
            mApp.enabled = false;
            if (mApp.stopPacket.length != 13) mApp.stopPacket = mApp.startPacket;
        } else {
            mApp.enabled = true;
            mApp.protocolVersion = 1;
            mApp.connectType = CalculateUtils.toUnsignedInt(data[3]);

            if (mApp.stopPacket.length != 14) mApp.stopPacket = mApp.lastPacket;
        }

        // level
        mApp.updateLevel(CalculateUtils.bytesToInt(data[mApp.protocolVersion + 3], data[mApp.protocolVersion + 4]));

        // With offset 1, the sensors read indices 6 and 7, the gyros 8 to 10, k index 14 and
        // fourthValue index 16, all inside 19 bytes.
        if (data.length == 19) {
            mApp.sensor1 = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 5]);
            mApp.sensor2 = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 6]);
            mApp.fourthValue = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 15]);

            // gyroX
            int first = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 7]);
            // A raw 255 leaves the previous reading in place; other values are shifted by 90, so
            // raw 0, 90 and 180 give -90, 0 and 90. gyroA is not shifted.
            if (first < 255) {
                first -= 90;
                mApp.gyroX = first;
            }

            // gyroY
            int second = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 8]);
            if (second < 255) {
                second -= 90;
                mApp.gyroY = second;
            }

            // gyroA
            int third = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 9]);
            if (third < 255) {
                mApp.gyroA = third;
            }

            // A nonzero k is held for 500 ms after the last nonzero one, since each arrival
            // replaces the pending reset timer.
            int k = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 13]);
            if (k > 0) {
                mApp.reservedK = k;
                if (resetTimer != null) {
                    resetTimer.cancel();
                    resetTimer = null;
                }
                resetTimer = new Timer();
                resetTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mApp.reservedK = 0;
                        resetTimer = null;
                    }
                }, 500);
            }
        } else {
            // Short packets carry fourthValue, sensor1 and sensor2 at indices 5 to 7, or 6 to 8 in
            // the 11-byte form.
            mApp.fourthValue = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 5]);
            mApp.sensor1 = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 6]);
            mApp.sensor2 = CalculateUtils.toUnsignedInt(data[mApp.protocolVersion + 7]);
        }

        // update
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onDataReceived(data);
                }
            }
        });
    }
}
