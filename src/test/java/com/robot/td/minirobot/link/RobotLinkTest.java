/*
 * Checks BluetoothReciverService against RobotStandIn, whose fields set what the robot sends:
 * rssi, battery, sensors, the length of the status frame and whether status is sent at all. Its
 * writes() lists what the robot received. Each test gets a fresh service and robot from
 * robotInRange and stops both in robotAway, and connectClose brings the link up by signal strength
 * alone, then waits for the handshake's device ID in SpUtils. Data is followed both ways: status
 * frames into MyApplication fields and title-bar icons, app packets out to the robot, connection
 * records into DBUtils3_0 and on to StubServer, and the same frames over UsbService.
 */
package com.robot.td.minirobot.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.presenter.service.CHMonitorAppKillService;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The robot link, BLE and USB, against the robot stand-in, from a shown screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class RobotLinkTest {

    /**
     * Device ID the handshake stores under "deviceID"; the tests wait for it as the sign that a
     * session has started.
     */
    static final String ID = "10-20-30-40-50-60-70-80";
    /**
     * First packet the app writes after connecting, compared byte for byte with the robot's first
     * recorded write.
     */
    static final byte[] HANDSHAKE = {-1, -2, 0x01, 0x04, -3, -4};

    RobotStandIn robot;
    BluetoothReciverService link;
    MyApplication app;

    @BeforeClass
    public static void startServer() {
        // One StubServer serves every test of the class; the upload test reads its play logs.
        StubServer.start();
    }

    @Before
    public void robotInRange() {
        // Clearing the singleton makes getInstance build a new service, so no state of an earlier
        // test's link carries over.
        BluetoothReciverService.instance = null;
        robot = RobotStandIn.start();
        app = MyApplication.getInstance();
        link = BluetoothReciverService.getInstance(app);
    }

    @After
    public void robotAway() {
        robot.stop();
        link.stopConnect();
    }

    /** A screen is shown; with the robot held close (above BLE_SCAN_RANGE) the link comes up without the list. */
    CHSettingActivity connectClose() throws Exception {
        // Waiting for the stored ID as well as connected means the handshake has finished before
        // the caller sends anything.
        robot.rssi = -40;
        CHSettingActivity screen = Robolectric.buildActivity(CHSettingActivity.class).setup().get();
        Loop.until(() -> link.connected && ID.equals(SpUtils.getString("deviceID")));
        return screen;
    }

    @Test
    public void theConnectDialogListsTheRobotAndATapConnectsIt() throws Exception {
        // At its default signal the robot is not auto-connected, only listed, so the link stays
        // down until its row is tapped.
        CHSettingActivity screen = Robolectric.buildActivity(CHSettingActivity.class).setup().get();
        BluetoothConnectDialogUtils.showConnectDialog(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class).get(0);
        // Waits for the scan to fill the list with exactly one row, the robot's.
        Loop.until(() -> list.getChildCount() == 1);
        assertEquals(RobotStandIn.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.bleName)).getText().toString());
        assertFalse(link.connected);

        list.getChildAt(0).performClick();
        // The first status frame marks it connected, and the dialog closes itself.
        Loop.until(() -> link.connected && !dialog.isShowing());
        // The notification descriptor of notifyCharacteristic must hold ENABLE_NOTIFICATION_VALUE,
        // since the robot's status frames arrive as notifications.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, link.notifyCharacteristic
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue());
        // The BLE icon must switch to bluetooth_connect_edu and be placed inside the screen's
        // rightBtn.
        assertEquals(R.drawable.bluetooth_connect_edu, shadowOf(app.getBleImageView().getDrawable()).getCreatedFromResId());
        assertTrue(find(screen.rightBtn, ImageView.class).contains(app.getBleImageView()));
        // The status frames start the session: a record is opened and the handshake fetches the robot's ID.
        Loop.until(() -> ID.equals(SpUtils.getString("deviceID")));
        assertArrayEquals(HANDSHAKE, robot.writes().get(0));
        // An end time of 0 marks the record as still open.
        assertEquals(0, record(SpUtils.getLong("connectStartTime")).getEndConnectTime());
    }

    @Test
    public void statusFramesFillTheSensorValuesAndTheTitleBarShowsTheBattery() throws Exception {
        // The sensor values are set before connecting, so the first status frames already carry
        // them.
        robot.sensor1 = 7;
        robot.sensor2 = 9;
        CHSettingActivity screen = connectClose();
        ImageView power = app.getImageView();
        Loop.until(() -> app.sensor1 == 7 && app.sensor2 == 9 && power.getVisibility() == View.VISIBLE);
        assertTrue(find(screen.rightBtn, ImageView.class).contains(power));
        // The default battery shows three bars, with protocol 1.
        assertEquals(R.drawable.power3_edu, shadowOf(power.getDrawable()).getCreatedFromResId());
        assertEquals(1, app.protocolVersion);

        // A weaker battery in the old 10-byte format: two bars, protocol 0 and its 13-byte control packet.
        robot.statusLength = 10;
        robot.battery = 240;
        // Battery 240 must reach rawLevel and then turn the icon to power2_edu, one bar fewer than
        // before.
        Loop.until(() -> app.rawLevel == 240);
        Loop.until(() -> R.drawable.power2_edu == shadowOf(power.getDrawable()).getCreatedFromResId());
        assertEquals(0, app.protocolVersion);
        assertEquals(13, app.stopPacket.length);
    }

    @Test
    public void aConnectThatFailsBeforeAnyNotificationGoesBackToScanning() throws Exception {
        // With the robot stopped, nothing answers the connect, so the test plays the system's
        // callback itself.
        robot.stop();
        Robolectric.buildActivity(CHSettingActivity.class).setup();
        link.connect(robot.device);
        assertTrue(link.connecting);
        // The system reports the failed attempt (status 133) before the robot ever notified.
        link.gattCallback.onConnectionStateChange(link.gatt, 133, BluetoothGatt.STATE_DISCONNECTED);
        assertFalse(link.connecting);
        assertNull(link.gatt);
        // Registered scan callbacks show the service went back to scanning after clearing
        // connecting and gatt.
        assertFalse(shadowOf(link.bluetoothAdapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void packetsTheAppSendsArriveAtTheRobot() throws Exception {
        connectClose();
        // Counting from here leaves out the handshake and status traffic of the connect.
        int before = robot.writes().size();
        // The control packet (stopPacket) goes out once however often it is sent unchanged...
        app.stopPacket[5] = 3;
        link.send(null);
        link.send(null);
        // ...while a packet sent again on purpose (a repeated LED pattern, a program chunk) goes out every time.
        byte[] pattern = {-1, -2, 0x07, 0x01, 0x04, 1, 2, 3, 4, 5, -3, -4};
        link.send(pattern);
        link.send(pattern);
        // Exactly three new writes are expected: the doubled stopPacket counts once and the
        // doubled pattern twice, in send order.
        Loop.until(() -> robot.writes().size() == before + 3);
        List<byte[]> writes = robot.writes();
        assertArrayEquals(app.stopPacket, writes.get(before));
        assertArrayEquals(pattern, writes.get(before + 1));
        assertArrayEquals(pattern, writes.get(before + 2));
    }

    @Test
    public void withoutStatusTheLinkDropsTheRecordIsClosedAndUploadedNextTime() throws Exception {
        connectClose();
        long start = SpUtils.getLong("connectStartTime");
        // A weaker signal and no status frames; the link must notice the silence and drop.
        robot.rssi = -60;
        robot.sendingStatus = false;
        Loop.until(() -> !link.connected
                && R.drawable.bluetooth_not_connect_edu == shadowOf(app.getBleImageView().getDrawable()).getCreatedFromResId());
        // The closed record keeps the robot ID and gets an end time no earlier than its start,
        // while connectStartTime returns to -1, the value for no open session.
        DeviceConnectBean record = record(start);
        assertEquals(ID, record.getDeviceID());
        assertTrue(record.getEndConnectTime() >= start);
        assertEquals(-1L, SpUtils.getLong("connectStartTime"));
        // Scanning resumes.
        assertFalse(shadowOf(link.bluetoothAdapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // At the next start the record goes to the server, which accepts it, and is deleted.
        Loop.until(() -> SpUtils.getString("ClientId") != null && SpUtils.getString("ClientId").length() > 0);
        // Uploading waits for a ClientId from the server. The row must then disappear once the
        // server accepts it, and the server's log must hold the robot ID and the start time
        // formatted with app.dateFormat.
        app.uploadConnectRecords();
        Loop.until(() -> record(start) == null);
        String startTime = app.dateFormat.format(start);
        assertTrue(StubServer.playLogs().stream().anyMatch(sent -> ID.equals(sent.get("RobotId")) && startTime.equals(sent.get("StartTime"))));
    }

    @Test
    public void theAppKillMonitorClosesTheRecordOfADeadProcess() throws Exception {
        connectClose();
        // This start time identifies both the row the link opened and the closed row the monitor
        // is expected to write.
        long start = SpUtils.getLong("connectStartTime");
        robot.stop();
        link.stopConnect();
        // The system restarts the monitor after the app's process was killed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        Robolectric.setupService(CHMonitorAppKillService.class);

        // Beside the row the link opened, the monitor writes the interval with its end.
        DeviceConnectBean closed = null;
        // Rows that are still open have end time 0 and are skipped, so only a row with this start
        // and a real end is taken.
        for (DeviceConnectBean row : DBUtils3_0.getAllDeviceConnects())
            if (row.getStartConnectTime() == start && row.getEndConnectTime() > 0) closed = row;
        assertEquals(ID, closed.getDeviceID());
        assertEquals(-1L, SpUtils.getLong("connectStartTime"));
    }

    @Test
    public void overUsbFramesAreReassembledForTheParserAndUsbTakesTheSends() throws Exception {
        // Status is held back until USB is up, so the first frames the parser sees come over USB.
        robot.sendingStatus = false;
        robot.attachUsb();
        UsbService usb = Robolectric.setupService(UsbService.class);
        app.usbService = usb;
        // The user allows the app to use the robot.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Loop.until(() -> usb.connected && usb.serialDevice != null);
        // serveUsb hands the robot the app's USB connection so it reads and answers there.
        robot.serveUsb(usb.usbConnection);

        // An 11-byte status with battery 280 and fourth value 5 must come through as rawLevel,
        // fourthValue and protocol 1.
        robot.statusLength = 11;
        robot.battery = 280;
        robot.fourth = 5;
        robot.sendingStatus = true;
        Loop.until(() -> app.rawLevel == 280 && app.fourthValue == 5);
        assertEquals(1, app.protocolVersion);

        byte[] pattern = {-1, -2, 0x07, 0x01, 0x04, 5, 4, 3, 2, 1, -3, -4};
        link.send(pattern);
        // contains joins all writes, so the pattern is found even when it arrives split across
        // several writes.
        Loop.until(() -> contains(robot.writes(), pattern));

        // The detach broadcast must mark USB as disconnected.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Loop.until(() -> !usb.connected);
    }

    /**
     * Returns the first row whose start time equals start, or null when there is none; the upload
     * test relies on null to see the row deleted.
     */
    static DeviceConnectBean record(long start) {
        for (DeviceConnectBean row : DBUtils3_0.getAllDeviceConnects()) if (row.getStartConnectTime() == start) return row;
        return null;
    }

    /**
     * ISO_8859_1 maps each byte to exactly one char and back, so joining all writes as text and
     * searching finds bytes that span two writes; for example, writes {1,2} and {3} contain {2,3}.
     */
    static boolean contains(List<byte[]> writes, byte[] bytes) {
        StringBuilder all = new StringBuilder();
        for (byte[] w : writes) all.append(new String(w, java.nio.charset.StandardCharsets.ISO_8859_1));
        return all.toString().contains(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /**
     * Depth-first search that includes view itself and returns matches in tree order; the dialog
     * test takes the first RecyclerView found.
     */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }
}
