// Stand-in for the robot, a device these machines lack: it plays the robot over Robolectric's Bluetooth LE and USB shadows.
package com.robot.td.minirobot.stub.robot;

import static org.robolectric.Shadows.shadowOf;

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
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A robot named "TUDAO-..." that advertises (RSSI {@link #rssi}; the app auto-connects only above
 * its BLE_SCAN_RANGE, -45 dBm by default), offers the UART service 6e400001 with notify 0003 and
 * write 0002/0004, answers the handshake FF FE 01 04 FD FC with its 13-byte device-ID frame,
 * notifies a status frame ({@link #statusLength} 10, 11 or 19 bytes) every 200 ms while
 * {@link #sendingStatus}, and records every write in {@link #received}. {@link #attachUsb()} plugs
 * the same robot in as a CDC serial device; {@link #serveUsb} then talks over the connection the
 * app opened.
 */
public class RobotStandIn {

    /**
     * Reported both as the BLE device name and as the USB product name in attachUsb.
     */
    public static final String NAME = "TUDAO-STANDIN";
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    /**
     * These eight bytes are copied between the header and trailer of the handshake answer.
     */
    public static final byte[] DEVICE_ID = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, (byte) 0x80};
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE_2 = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard Client Characteristic Configuration descriptor: the app turns notifications on
     * by writing it, and onDescriptorWrite watches for that.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * These are signed Java bytes, so -1 and -2 are 0xFF and 0xFE; onWrite compares every write to
     * this array exactly.
     */
    static final byte[] HANDSHAKE = {-1, -2, 0x01, 0x04, -3, -4};
    /**
     * Five newline bytes, taken as a program's end only while mode is 2.
     */
    static final byte[] PROGRAM_END = "\n\n\n\n\n".getBytes();

    /**
     * These fields are volatile because the ticker thread reads them while a test thread changes
     * them; rssi is read afresh at each advertisement.
     */
    public volatile int rssi = -60;
    public volatile boolean sendingStatus = true;
    public volatile int statusLength = 19;
    /** Raw battery level (hi, lo in the frame); above 265 shows three bars for most kits. */
    public volatile int battery = 300;
    /**
     * Only the low byte of each goes into a status frame; mode also tracks a program upload, 2
     * while one is being taken and 0 afterwards.
     */
    public volatile int mode, sensor1, sensor2, fourth;
    /**
     * Calls from the GATT callback and from the USB reader thread both add to this list, so it is
     * synchronized.
     */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

    public final BluetoothDevice device;
    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Answers queued by onWrite, which the ticker sends on its next pass instead of sending them
     * inside the app's write callback.
     */
    private final ConcurrentLinkedQueue<byte[]> replies = new ConcurrentLinkedQueue<>();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback appCallback;
    private volatile BluetoothGattCharacteristic notify;
    /**
     * connectPending is set by onGattConnection and cleared by the ticker once it has reported the
     * link as connected.
     */
    private volatile boolean notifying, connectPending;
    /**
     * Also the USB reader's stop signal: the reader exits once serveUsb has been given a different
     * connection.
     */
    private volatile UsbDeviceConnection usbConnection;
    private volatile boolean running = true;
    private final Thread ticker;

    /** Turns the phone's Bluetooth on and puts the robot in range. */
    public static RobotStandIn start() {
        return new RobotStandIn();
    }

    private RobotStandIn() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        // Every connectGatt on this device goes through onGattConnection, which sets up the
        // services and wraps the app's callback.
        shadowOf(device).setGattConnectionInterceptor(this::onGattConnection);
        ticker = new Thread(this::tick, "RobotStandIn");
        // A daemon thread does not keep the JVM alive if a test never calls stop.
        ticker.setDaemon(true);
        ticker.start();
    }

    /**
     * Clears running for both loops and interrupts the ticker's sleep; the USB reader stops after
     * its current read returns or fails.
     */
    public void stop() {
        running = false;
        ticker.interrupt();
    }

    /** The bytes of every write so far, one array per write (BLE) or per read of the serial line (USB). */
    public List<byte[]> writes() {
        // Copying under the list's own lock keeps other threads' adds from interleaving with the
        // copy.
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * n counts 50 ms ticks. Every tick sends the queued replies, every 4th tick (200 ms) sends a
     * status frame, and every 10th tick (500 ms) advertises while no link is open. At n = 20, for
     * example, both a status frame and an advertisement go out.
     */
    private void tick() {
        int n = 0;
        while (running) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            n++;
            try {
                // The connection is reported from this thread, so it reaches the app up to 50 ms
                // after connectGatt rather than during it.
                if (connectPending) {
                    connectPending = false;
                    shadowOf(gatt).notifyConnection(ADDRESS);
                }
                byte[] reply;
                while ((reply = replies.poll()) != null) send(reply);
                if (n % 4 == 0 && sendingStatus) send(status());
                // Advertising pauses while a link is open and resumes once it is closed, which
                // lets the app find the robot again after a disconnect.
                if (n % 10 == 0 && (gatt == null || shadowOf(gatt).isClosed())) advertise();
            } catch (RuntimeException e) {
                // The app's side changed under us (a scan stopped, a link closed); try again next tick.
            }
        }
    }

    private void advertise() {
        // The result carries no scan record, only the device, rssi and a timestamp.
        ScanResult result = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
        if (adapter.getBluetoothLeScanner() != null) {
            // Both the newer scanner callbacks and the older LeScanCallback receive the result,
            // whichever API the app scanned with.
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, null);
        }
    }

    /**
     * A frame is FF FE, a length byte of statusLength - 5, the payload, then FD FC. At 19 bytes:
     * length 14, mode at 3, battery at 4-5, sensors at 6-7, bytes 8-10 set to 255 and fourth at
     * 16. At 11: length 6, mode at 3, battery at 4-5, fourth at 6 and sensors at 7-8. At 10:
     * length 5, no mode, battery at 3-4, fourth at 5 and sensors at 6-7.
     */
    private byte[] status() {
        byte[] frame = new byte[statusLength];
        frame[0] = -1;
        frame[1] = -2;
        frame[2] = (byte) (statusLength - 5);
        frame[statusLength - 2] = -3;
        frame[statusLength - 1] = -4;
        int at = statusLength == 10 ? 3 : 4;
        if (statusLength != 10) frame[3] = (byte) mode;
        // Battery goes high byte first: 300 is 256 + 44, giving bytes 1 and 44.
        frame[at] = (byte) (battery >> 8);
        frame[at + 1] = (byte) battery;
        if (statusLength == 19) {
            frame[6] = (byte) sensor1;
            frame[7] = (byte) sensor2;
            frame[8] = frame[9] = frame[10] = (byte) 255;
            frame[16] = (byte) fourth;
        } else {
            frame[at + 2] = (byte) fourth;
            frame[at + 3] = (byte) sensor1;
            frame[at + 4] = (byte) sensor2;
        }
        return frame;
    }

    /**
     * A frame goes to every link that is up. Over BLE it is sent only once the app has enabled
     * notifications on the current unclosed link. Over USB it is sent whenever serveUsb holds a
     * connection, so both links can get the same frame.
     */
    private void send(byte[] frame) {
        BluetoothGatt link = gatt;
        if (notifying && link != null && !shadowOf(link).isClosed()) {
            // The value is set first, so an app that reads notify.getValue() inside the callback
            // sees the same frame.
            notify.setValue(frame);
            appCallback.onCharacteristicChanged(link, notify, frame);
        }
        UsbDeviceConnection usb = usbConnection;
        if (usb != null) {
            try {
                shadowOf(usb).writeIncomingData(frame);
            } catch (IllegalStateException e) {
                // The app has no read request on the line yet.
            }
        }
    }

    /**
     * Called both from the GATT write callback and from the USB reader thread; the clone keeps
     * each record safe from later changes to the caller's array.
     */
    private void onWrite(byte[] bytes) {
        received.add(bytes.clone());
        if (Arrays.equals(bytes, HANDSHAKE)) {
            // The answer is FF FE, length 8, the DEVICE_ID bytes at 3-10, then FD FC; it is queued
            // for the ticker rather than sent from inside the write.
            byte[] id = new byte[13];
            id[0] = -1;
            id[1] = -2;
            id[2] = 8;
            System.arraycopy(DEVICE_ID, 0, id, 3, 8);
            id[11] = -3;
            id[12] = -4;
            replies.add(id);
        } else if (bytes.length == 10 && bytes[0] == -1 && bytes[1] == -2 && bytes[2] == 5 && bytes[3] == 2) {
            // A program's header (FF FE 05 02 len len 01 sum FD FC): the robot takes a program, state 2 in its status,
            // told at once (the app's waits pass in no real time under Robolectric).
            mode = 2;
            send(status());
        } else if (mode == 2 && Arrays.equals(bytes, PROGRAM_END)) {
            // The program's trailer: back to state 0, and at once the ready frame FF FE 01 03 FD FC.
            mode = 0;
            send(new byte[]{-1, -2, 0x01, 0x03, -3, -4});
        }
    }

    /** Each connectGatt: the robot's services become discoverable and the link comes up a moment later. */
    private void onGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        // Each connection gets a new service: one notify characteristic carrying the CCCD and two
        // write characteristics.
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        for (UUID uuid : new UUID[]{WRITE, WRITE_2}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        final BluetoothGattCallback app = shadow.getGattCallback();
        // The app's callback is wrapped so the robot sees descriptor and characteristic writes,
        // while every event is still passed on to the app.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // notifying follows the last descriptor write: the enable value turns it on and
                // any other value turns it off.
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // onWrite runs before the app hears that the write finished, so any reply is
                // already queued by then.
                onWrite(characteristic.getValue());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        // The fields are reset for the new link; gatt is set last and connectPending after it, so
        // the ticker thread never reports a link that is not yet set up.
        notifying = false;
        notify = tx;
        appCallback = app;
        gatt = newGatt;
        connectPending = true;
    }

    /** Plugs the robot in by USB (a CDC serial device) and tells the app it is attached. */
    public UsbDevice attachUsb() {
        // The layout follows CDC: a communications interface with one interrupt endpoint, and a
        // data interface with bulk IN 0x81 and bulk OUT 0x02.
        UsbInterface control = new UsbInterface(0, 0, "control", UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 16)});
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{control, data});
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1a86, 0x55d3, 0, 0, 0, "Robot", NAME, "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(ReflectionHelpers.createNullProxy(IUsbSerialReader.class));
        // The true flag grants permission for the device, and the device is registered before the
        // attach broadcast so the app can open it when it handles the intent.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        return usb;
    }

    /** Reads what the app writes on the serial connection it opened, and answers on it. */
    public void serveUsb(final UsbDeviceConnection connection) {
        // Storing the connection first stops any earlier reader, whose loop checks this field, and
        // lets send reach the new line.
        usbConnection = connection;
        Thread reader = new Thread(() -> {
            // The outgoing stream holds what the app writes to the connection; each read of it
            // becomes one entry in received.
            InputStream in = shadowOf(connection).getOutgoingDataStream();
            byte[] buffer = new byte[256];
            while (running && usbConnection == connection) {
                try {
                    int n = in.read(buffer);
                    // A negative count means the stream has ended, so the reader stops for good.
                    if (n < 0) return;
                    onWrite(Arrays.copyOf(buffer, n));
                } catch (Exception e) {
                    // The writing thread of the app ended (a broken pipe until the next write).
                    try {
                        // Pausing 20 ms before retrying keeps a failing stream from spinning the
                        // thread.
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "RobotStandInUsb");
        reader.setDaemon(true);
        reader.start();
    }
}
