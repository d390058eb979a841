/*
 * Drives the live-view row of CHMenuActivity's tab 3 against RobotStandIn and
 * BluetoothReciverService. The test takes the MenuFragmentFPV registered under tag "menu3" and
 * taps its rows through tap. Each tap yields either the activity the row started or, through
 * dialogText, the text of the dialog it showed. The photo and video rows open their lists at once,
 * while row 0 is refused until the link is up and the battery level is high enough.
 */
package com.robot.td.minirobot.fpv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.ui.activity.CHMenuActivity;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentFPV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class FpvMenuTest {

    private CHMenuActivity screen;
    private MenuFragmentFPV menu;

    /**
     * Measures and lays out the whole window at a fixed exact size before clicking, because the
     * RecyclerView has no child views to click until a layout pass has run. Returns the class name
     * of the activity the click started, or null when none was started. getNextStartedActivity
     * removes the intent it returns, so each tap sees only its own start.
     */
    private String tap(int position) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1462, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1462, 822);
        menu.recyclerView.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads the text of view id in the most recent dialog and dismisses that dialog first; with no
     * dialog, or no view of that id, the call throws.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(id);
        dialog.dismiss();
        return text.getText().toString();
    }

    @Test
    public void photosAndVideosOpenTheirListsAndLiveViewNeedsTheRobotWithBattery() throws Exception {
        // Clearing the singleton makes getInstance below build a new service instead of returning
        // one left by an earlier test.
        BluetoothReciverService.instance = null;
        RobotStandIn robot = RobotStandIn.start();
        // Battery 200 gives powerLevel 1 once connected, which is the level that makes row 0 show
        // low_power below.
        robot.battery = 200;
        MyApplication app = MyApplication.getInstance();
        BluetoothReciverService link = BluetoothReciverService.getInstance(app);
        try {
            screen = Robolectric.buildActivity(CHMenuActivity.class).setup().get();
            screen.onTabSelected(3);
            ShadowLooper.idleMainLooper();
            menu = (MenuFragmentFPV) screen.getSupportFragmentManager().findFragmentByTag("menu3");

            assertEquals(CHPhotoListActivity.class.getName(), tap(1));
            assertEquals(CHVideoListActivity.class.getName(), tap(2));

            // Out of the auto-connect range: no link, so the connect dialog.
            assertEquals(null, tap(0));
            assertEquals(app.getString(R.string.ble_connect_title), dialogText(androidx.appcompat.R.id.alertTitle));

            // A signal of -40 brings the robot into the auto-connect range, so the link comes up
            // without the dialog.
            robot.rssi = -40;
            Loop.until(() -> link.connected && app.powerLevel == 1);
            assertEquals(null, tap(0));
            assertEquals(app.getString(R.string.low_power), dialogText(android.R.id.message));

            // Raising the battery to 300 lifts powerLevel to 3, and row 0 then opens FPVActivity.
            robot.battery = 300;
            Loop.until(() -> app.powerLevel == 3);
            assertEquals(FPVActivity.class.getName(), tap(0));
        } finally {
            // Both are stopped even on failure, so no robot or open link outlives the test.
            robot.stop();
            link.stopConnect();
        }
    }
}
