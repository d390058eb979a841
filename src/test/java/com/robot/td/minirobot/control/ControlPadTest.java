/*
 * Runs the control pad against RobotStandIn and checks what the sticks, gears, shortcuts, edit
 * switch and debug text put into the frames the robot receives. Before each test, the database
 * session is rebuilt, the BluetoothReciverService singleton is cleared, and a new robot is started
 * with its rssi set. openLinked waits until the link and its handshake are done, so the robot's
 * last write is always the pad's own control frame. makeCar stores a model plus six shortcuts,
 * payload slices the seven values from the latest frame, and touch feeds motion events relative to
 * a stick's centre. After each test, the robot is stopped and the service is told to stop
 * connecting.
 */
package com.robot.td.minirobot.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.camera.CameraStandIn;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.activity.control.CHCustomControlListActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** The control pad against the robot stand-in: what the sticks, gears and shortcuts put in the frames the robot receives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class ControlPadTest {

    /**
     * Replaced in theCameraWantsALinkAndBattery after the first robot is stopped, so robotAway
     * stops whichever one is current.
     */
    RobotStandIn robot;
    /**
     * Kept so a test can take the pad through pause, stop and destroy.
     */
    ActivityController<ControlActivity> padScreen;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void robotClose() {
        // Each test's own database (the session is kept in a static field).
        DBUtils3_0.daoSession.getDatabase().close();
        // The field is cleared only after the old database has been closed through it.
        DBUtils3_0.daoSession = null;
        DBUtils3_0.initSession();
        // Cleared so the previous test's service instance is not the one this test's pad finds.
        BluetoothReciverService.instance = null;
        robot = RobotStandIn.start();
        robot.rssi = -40;
    }

    @After
    public void robotAway() {
        // ButterKnife re-enables clicks through the main looper.
        ShadowLooper.idleMainLooper();
        robot.stop();
        // The service is reached through getInstance once the robot is gone, and told to stop
        // connecting so no link carries into the next test.
        BluetoothReciverService.getInstance(RuntimeEnvironment.getApplication()).stopConnect();
    }

    /** A made model: the left stick's y drives interface 1; shortcut 1 runs interface 2 backwards at gear 4. */
    static void makeCar() {
        ModeBean mode = new ModeBean();
        mode.setName("Car");
        mode.setIconStr(StubServer.baseUrl() + "/images/form.png");
        // Left handle icon 1, with interface 1 on its y axis, orientation "true" and switched on.
        // The tests read this as the left stick's y driving p0.
        mode.setLeftIcon(1);
        mode.setInterMode1("y");
        mode.setInterOrient1("true");
        mode.setInterSwitch1(true);
        DBUtils3_0.insertMode(mode);
        ShortcutBean shortcut = new ShortcutBean();
        shortcut.setName("Car");
        // Orientation false makes the shortcut's value negative, as the -100 in p1 shows in the
        // shortcut test.
        shortcut.setInterGear2(12);
        shortcut.setInterOrient2(false);
        shortcut.setInterSwitch2(true);
        // Six shortcuts under the same name. Only the first has anything set; the other five are
        // blank beans from named.
        DBUtils3_0.insertShortcuts(Arrays.asList(shortcut, named("Car"), named("Car"), named("Car"), named("Car"), named("Car")));
    }

    static ShortcutBean named(String name) {
        ShortcutBean bean = new ShortcutBean();
        bean.setName(name);
        return bean;
    }

    ControlActivity openLinked(Intent intent) throws Exception {
        // The controller is stored in the field so a test can later pause, stop and destroy this
        // pad.
        padScreen = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        ControlActivity pad = padScreen.get();
        // Linked once the handshake is over, so no handshake write comes after this returns.
        Loop.until(() -> BluetoothReciverService.getInstance(pad).connected && !BluetoothReciverService.getInstance(pad).handshakePending);
        return pad;
    }

    static Intent padFor(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("model_name", name);
    }

    /** p0..p6 of the last control frame the robot received (FF FE 09 01 02 p0..p6 FD FC). */
    byte[] payload() {
        // Only the latest write counts. With 14 bytes per frame, the values sit at indexes 5
        // through 11, since copyOfRange's end index 12 is exclusive.
        List<byte[]> writes = robot.writes();
        byte[] frame = writes.get(writes.size() - 1);
        assertEquals(14, frame.length);
        return Arrays.copyOfRange(frame, 5, 12);
    }

    /**
     * The point is the stick's centre in window coordinates plus dx and dy, and the event goes to
     * the activity's onTouchEvent, not to the stick. A dy of -500 lies far above the centre,
     * giving the full 100 seen in the tests.
     */
    static void touch(ControlActivity pad, int action, View stick, float dx, float dy) {
        int[] at = new int[2];
        stick.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        pad.onTouchEvent(MotionEvent.obtain(now, now, action, at[0] + stick.getWidth() / 2f + dx, at[1] + stick.getHeight() / 2f + dy, 0));
    }

    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSticksScaledByTheirGearReachTheRobotAndReleaseSendsZero() throws Exception {
        makeCar();
        // The custom control list opens the made model on the pad.
        CHCustomControlListActivity list = Robolectric.buildActivity(CHCustomControlListActivity.class).setup().get();
        ControlEditorsTest.tapItem((MenuFragmentControl) list.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout), 0);
        ControlActivity pad = openLinked(shadowOf(list).getNextStartedActivity());
        assertEquals("Car", pad.titleView.getText().toString());
        // A newly opened pad shows the fast gear.
        assertEquals(ResUtils.getString(R.string.fast), pad.mTvGearLeft.getText().toString());

        touch(pad, MotionEvent.ACTION_DOWN, pad.mHvControlLeft, 0, 0);
        touch(pad, MotionEvent.ACTION_MOVE, pad.mHvControlLeft, 0, -500);
        // Pushing up on the left stick at the fast gear puts 100 into p0, which belongs to
        // interface 1; everything else stays 0.
        assertArrayEquals(new byte[]{100, 0, 0, 0, 0, 0, 0}, payload());
        // The gear cycles fast, slow, middle, and each change resends the held stick.
        tap(pad.mTvGearLeft);
        assertEquals(ResUtils.getString(R.string.slow), pad.mTvGearLeft.getText().toString());
        // Holding the same push, slow sends 35 and middle sends 65.
        assertEquals(35, payload()[0]);
        tap(pad.mTvGearLeft);
        assertEquals(ResUtils.getString(R.string.middle), pad.mTvGearLeft.getText().toString());
        assertEquals(65, payload()[0]);
        tap(pad.mTvGearLeft);
        assertEquals(ResUtils.getString(R.string.fast), pad.mTvGearLeft.getText().toString());

        touch(pad, MotionEvent.ACTION_UP, pad.mHvControlLeft, 0, -500);
        // Release sends all seven values as 0.
        assertArrayEquals(new byte[7], payload());

        // Closing the pad ends its presenter's thread.
        long threads = presenterThreads();
        padScreen.pause().stop().destroy();
        Loop.until(() -> presenterThreads() == threads - 1);
    }

    static long presenterThreads() {
        // Counts the live threads named control_sub.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("control_sub")).count();
    }

    @Test
    public void aShortcutTogglesItsValueWithTheMaskBehindIt() throws Exception {
        makeCar();
        ControlActivity pad = openLinked(padFor("Car"));
        // Only the set shortcut is lit; a dimmed one ignores taps.
        assertEquals(1f, pad.mIvBt1.getAlpha(), 0);
        assertEquals(0.5f, pad.mIvBt2.getAlpha(), 0);
        // The write count before the dimmed tap. An equal count after it means no frame was sent.
        int sent = robot.writes().size();
        tap(pad.mIvBt2);
        assertEquals(sent, robot.writes().size());

        tap(pad.mIvBt1);
        // Shortcut 1 drives interface 2 backwards, so p1 is -100 and the other values stay 0.
        assertArrayEquals(new byte[]{0, -100, 0, 0, 0, 0, 0}, payload());
        assertTrue(pad.mIvBt1.isSelected());
        // The mask is shown while a shortcut is selected.
        assertEquals(View.VISIBLE, pad.mBtnMask.getVisibility());
        tap(pad.mIvBt1);
        // A second tap toggles the shortcut off: all zeros are sent and the mask is gone.
        assertArrayEquals(new byte[7], payload());
        assertEquals(View.GONE, pad.mBtnMask.getVisibility());
    }

    @Test
    public void aCatalogueModelTakesItsHandlesFromItsControlFile() throws Exception {
        String url = StubServer.baseUrl() + "/controls/buggy.json";
        // DEFAULT_MODEL points at a control file on the StubServer. The handles change only after
        // it arrives, so the test waits for the right handle's iconType to become 3.
        ControlActivity pad = openLinked(padFor("Buggy").putExtra("DEFAULT_MODEL", url).putExtra("Update_Time", "2024-05-01 10:00:00"));
        Loop.until(() -> pad.mHvControlRight.iconType == 3);
        assertEquals("Buggy", pad.titleView.getText().toString());
        assertEquals(2, pad.mHvControlLeft.iconType);

        // The right handle's x runs interface 2, reversed.
        touch(pad, MotionEvent.ACTION_DOWN, pad.mHvControlRight, 500, 0);
        // The touch above at +500 on x gives the reversed interface 2 its full -100, in p1.
        assertArrayEquals(new byte[]{0, -100, 0, 0, 0, 0, 0}, payload());
    }

    @Test
    public void editValueDebugTextCameraAndLock() throws Exception {
        // debug_model makes the pad show what it receives and sends.
        SpUtils.putBoolean("debug_model", true);
        makeCar();
        ControlActivity pad = openLinked(padFor("Car"));
        // Waits until received text appears, showing that the debug view is being fed.
        Loop.until(() -> pad.mTvReciver.getText().length() > 0);

        tap(pad.findViewById(R.id.iv_edit));
        touch(pad, MotionEvent.ACTION_DOWN, pad.mHvControlLeft, 0, -500);
        // With iv_edit on, p3 to p6 carry 1 while p1 and p2 stay 0, next to the stick's 100 in p0.
        assertArrayEquals(new byte[]{100, 0, 0, 1, 1, 1, 1}, payload());
        // The debug text writes each sent value as # followed by two hex digits, so 100 becomes 64
        // and 1 becomes 01.
        assertEquals("#64#00#00#01#01#01#01", pad.mTvSend.getText().toString());

        // The camera shows the live view behind the pad; the lock then opens the album.
        CameraStandIn camera = CameraStandIn.start();
        // This tap comes after CameraStandIn has started, so the camera turns on.
        tap(pad.mCamera);
        assertTrue(pad.mCamera.isSelected());
        // The live view is a CHFPVFragment placed in imageBG behind the pad.
        assertTrue(pad.getSupportFragmentManager().findFragmentById(R.id.imageBG) instanceof CHFPVFragment);
        tap(pad.mIvLock);
        // While the camera is on, the lock opens the album instead of toggling.
        assertEquals(AlbumActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        tap(pad.mCamera);
        // Turning the camera off hides the fragment rather than removing it.
        assertTrue(pad.fpvFragment.isHidden());
        camera.stop();

        // Without the camera the lock is moved aside and back, with the bar.
        assertFalse(pad.lockExpanded);
        tap(pad.mIvLock);
        assertTrue(pad.lockExpanded);
        // The bar is VISIBLE while the lock is moved aside and INVISIBLE once it is back, not
        // GONE.
        assertEquals(View.VISIBLE, pad.barView.getVisibility());
        tap(pad.mIvLock);
        assertFalse(pad.lockExpanded);
        assertEquals(View.INVISIBLE, pad.barView.getVisibility());
    }

    @Test
    public void theCameraWantsALinkAndBattery() throws Exception {
        // The robot is stopped before the pad opens, so the pad shows its connect dialog.
        robot.stop();
        ControlActivity pad = Robolectric.buildActivity(ControlActivity.class, padFor("Car")).setup().get();
        Dialog connect = ShadowDialog.getLatestDialog();
        assertTrue(connect.isShowing());
        connect.dismiss();
        tap(pad.mCamera);
        // With no link, the camera tap shows a dialog and leaves the camera off.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pad.mCamera.isSelected());

        robot = RobotStandIn.start();
        robot.rssi = -40;
        robot.battery = 100;
        // After the new robot reports battery 100, the wait requires the app's powerLevel to be 1
        // or below. The low_power dialog is then expected.
        Loop.until(() -> BluetoothReciverService.getInstance(pad).connected && MyApplication.getInstance().powerLevel <= 1);
        tap(pad.mCamera);
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(find(low.getWindow().getDecorView(), ResUtils.getString(R.string.low_power)));
        assertFalse(pad.mCamera.isSelected());
        // A null fpvFragment shows the live view was never created.
        assertNull(pad.fpvFragment);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly.
     */
    static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (find(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
