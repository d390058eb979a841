/*
 * Finds a USB device supported by the usbserial library, asks the user for permission, and opens
 * it as a serial port on a background thread. Incoming bytes are reassembled into frames and
 * handed to BluetoothReciverService. onCreate registers usbReceiver and then runs scanDevices,
 * which requests permission for the first supported device. A granted-permission broadcast opens
 * the connection and starts ConnectionThread. Attach broadcasts rescan while nothing is connected,
 * and detach closes the port. Clients bind through UsbBinder to reach the instance and call write.
 * usbDevice, usbConnection, serialDevice, connected and buffer are shared between the receiver,
 * the connection thread and the read callback.
 */
package com.robot.td.minirobot.presenter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.felhr.usbserial.CDCSerialDevice;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UsbService extends Service {

    /**
     * USB设备服务正在运行标记
     */
    public static boolean serviceRunning = false;

    /**
     * Set by usbReceiver when permission is granted; usbDevice comes from scanDevices and
     * serialDevice from ConnectionThread.
     */
    public UsbDeviceConnection usbConnection;
    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbSerialDevice serialDevice;

    /**
     * USB状态
     */
    public boolean connected;


    public IBinder binder = new UsbBinder();

    /**
     * Lets a bound client get the service object directly and call write on it.
     */
    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    public class ConnectionThread extends Thread {
        /**
         * Private, so only the service's own code (usbReceiver) starts it.
         */
        private ConnectionThread() {}

        @Override
        public void run() {
            // Returns null when no driver in the library matches the device, which is handled in
            // the last branch.
            serialDevice = UsbSerialDevice.createUsbSerialDevice(usbDevice, usbConnection);
            if(serialDevice != null) {
                if(serialDevice.open()) {
                    connected = true;
                    // The port is configured only after open succeeds, and the read callback is
                    // registered last so bytes arrive after setup.
                    serialDevice.setBaudRate(115200);
                    serialDevice.setDataBits(8);
                    serialDevice.setStopBits(1);
                    serialDevice.setParity(0);
                    serialDevice.setFlowControl(0);
                    serialDevice.read(readCallback);
                    serialDevice.getCTS(ctsCallback);
                    serialDevice.getDSR(dsrCallback);
                    Utils.showToast(R.string.usb_ready);
                } else {
                    usbConnection.close();
                    if(serialDevice instanceof CDCSerialDevice) {
                        Utils.showToast(R.string.cdc_driver_not_working);
                    } else {
                        Utils.showToast(R.string.usb_driver_not_working);
                    }
                }
            } else {
                // openDevice may have returned null, so the close is guarded.
                if(usbConnection != null) {
                    usbConnection.close();
                }
                Utils.showToast(R.string.usb_device_not_supported);
            }
        }
    }

    /**
     * 反馈数据
     */
    public ArrayList<Byte> buffer = new ArrayList<>();
    /**
     * Holds the bytes of the frame being assembled; it persists across calls, so one frame may
     * span several reads.
     */
    public UsbSerialInterface.UsbReadCallback readCallback = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] data) {
            // 帧以0xFF 0xFE开头，以0xFD 0xFC结尾
            for (byte datum : data) {
                // As signed bytes, 0xFF is -1, 0xFE is -2, 0xFD is -3 and 0xFC is -4. Before a
                // start is seen, bytes are dropped; a lone 0xFF waits until 0xFE arrives. Example:
                // 12 FF FE 01 FD FC drops 12, then collects FF FE 01 FD FC and emits that 5-byte
                // frame.
                if ((buffer.size() == 0 && datum == -1) || (buffer.size() == 1 && datum == -2) || buffer.size() >= 2) {
                    buffer.add(datum);
                    // The index is safe: -4 can only be added once two header bytes are present,
                    // so the size is at least 3 here.
                    if (datum == -4 && buffer.get(buffer.size() - 2) == -3) {
                        // The frame passed on still includes its header and trailer bytes.
                        BluetoothReciverService.getInstance(UsbService.this).handleData(
                                CalculateUtils.toByteArray(buffer.toArray(new Byte[buffer.size()])));
                        // Clearing means the next frame needs a fresh FF FE header.
                        buffer.clear();
                    }
                }
            }
        }
    };
    public UsbSerialInterface.UsbCTSCallback ctsCallback = new UsbSerialInterface.UsbCTSCallback() {
        @Override
        public void onCTSChanged(boolean state) {
            Utils.showToast("CTS_CHANGE");
        }
    };
    public UsbSerialInterface.UsbDSRCallback dsrCallback = new UsbSerialInterface.UsbDSRCallback() {
        @Override
        public void onDSRChanged(boolean state) {
            Utils.showToast("DSR_CHANGE");
        }
    };
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.android.example.USB_PERMISSION")) {
                boolean granted = intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                if(granted) {
                    // usbDevice is the one chosen by scanDevices and passed to
                    // requestUserPermission, so the connection is opened for that same device.
                    usbConnection = usbManager.openDevice(usbDevice);
                    new ConnectionThread().start();
                } else {
                    Utils.showToast(R.string.usb_permission_not_granted);
                }
            } else if(intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                // Ignored while a port is open; otherwise the rescan may prompt for permission
                // again.
                if(!connected) {
                    scanDevices();
                }
            } else if(intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                if(connected) {
                    // connected implies serialDevice was created and opened, so it is non-null
                    // here.
                    serialDevice.close();
                }
                connected = false;
                Utils.showToast(R.string.usb_disconnected);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("RobotProgram",
                    "RobotProgram_Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, notificationChannel.getId()).build();
            startForeground(1, notification);
        }
        // Order matters: the receiver is registered before scanning so the permission result is
        // not missed, and usbManager must be set before scanDevices reads the device list.
        this.connected = false;
        UsbService.serviceRunning = true;
        registerUsbReceiver();
        this.usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        scanDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serialDevice != null) {
            serialDevice.close();
        }
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(usbReceiver);
        UsbService.serviceRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Does nothing until ConnectionThread has created a serial device.
     */
    public void write(byte[] data) {
        if(serialDevice != null) {
            serialDevice.write(data);
        }
    }

    public final void requestUserPermission() {
        Log.d("UsbService", String.format("requestUserPermission(%X:%X)", usbDevice.getVendorId(), usbDevice.getProductId()));
        // The broadcast action matches the filter in registerUsbReceiver, so the result reaches
        // usbReceiver. usbDevice must be non-null here. The system adds the result extras, so from
        // Android 12 the intent must be mutable, and from Android 14 explicit to this package.
        Intent permissionIntent = new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName());
        // With the same request code and an equal intent, getBroadcast returns any existing live
        // PendingIntent instead of a new one.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // The answer arrives later, as a broadcast handled by usbReceiver.
        usbManager.requestPermission(usbDevice, mPendingIntent);
    }

    public final void scanDevices() {
        // The map is keyed by device name.
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        if (!usbDevices.isEmpty()) {
            // This first pass only logs each device's ids, support flag and class.
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                usbDevice = entry.getValue();
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();
                boolean supports = UsbSerialDevice.isSupported(usbDevice);
                Log.d("UsbService", String.format("USBDevice.HashMap (vid:pid) (%X:%X)-%b class:%X:%X name:%s", vendorId, productId, supports, usbDevice.getDeviceClass(), usbDevice.getDeviceSubclass(), usbDevice.getDeviceName()));
            }

            // Picks the first supported device in the map's iteration order and stops; each
            // unsupported entry resets usbDevice to null, so null after the loop means none was
            // supported. Example: unsupported then supported leaves the second device chosen.
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                usbDevice = entry.getValue();
                boolean supports = UsbSerialDevice.isSupported(usbDevice);
                if (supports) {
                    requestUserPermission();
                    break;
                } else {
                    usbConnection = null;
                    usbDevice = null;
                }
            }
            if (usbDevice == null) {
                Utils.showToast(R.string.no_usb_connected);
            }
        } else {
            Utils.showToast(R.string.no_usb_connected);
        }
    }

    /**
     * Must run before scanDevices so permission results and attach or detach events reach
     * usbReceiver.
     */
    public final void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // From Android 14 a receiver of a non-system action must say whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older releases take no export flag.
            registerReceiver(usbReceiver, filter);
        }
    }

}
