/*
 * Base class and static helpers for screen tests. open builds an activity through its full
 * lifecycle and records its controller in one shared list. next, back and closeAll act on the
 * activities in that list, and closeAll runs after every test in a subclass. The other helpers
 * wait on toasts, fetch a screen's fragment, grant location permission, and ask for and type in an
 * SMS code.
 */
package com.robot.td.minirobot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

/**
 * The steps the account and tutorial tests share: opening the screens as the app does, and reading an SMS code off the
 * stand-in. A test class that extends it has the stand-in server started and its screens closed after each test.
 */
public class Screens {

    /**
     * Static, so it holds every activity opened since the last closeAll, in opening order.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity started, after checking which one it is. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent from the queue. When no activity was started
        // it returns null, and reading its component throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys the screens a test opened (their fragments unregister from the SMS stand-in). */
    public static void closeAll() {
        // Runs pause, stop and destroy in the order Android uses when a screen closes, then
        // empties the list so the next test starts with none open.
        for (ActivityController<?> controller : open) controller.pause().stop().destroy();
        open.clear();
    }

    /** Comes back to a screen left open, as after the one above it closed. */
    public static void back(Activity activity) {
        // Pausing and then resuming makes the matching activity's onResume run again. Activities
        // that are not in the list are left alone.
        for (ActivityController<?> controller : open) if (controller.get() == activity) controller.pause().resume();
    }

    @SuppressWarnings("unchecked")
    public static <F> F fragment(FragmentActivity activity) {
        // Unchecked cast: a fragment of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void untilToast(String text) throws InterruptedException {
        // Only the most recent toast counts, and its text must match exactly. An earlier toast
        // with the same text also satisfies the wait.
        Loop.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code for the number shown and submits the one the SMS stand-in made, as a user reading the message would. */
    public static void enterCode(CHPhoneVerifyFragment verify) throws InterruptedException {
        // Drops the plus sign from the zone so it matches the key getSentCode expects, so "+86"
        // becomes "86".
        String zone = verify.zoneCodes[verify.zoneIndex].replace("+", "");
        String phone = verify._accountEditText.getText().toString();
        verify._getVerifyBtn.performClick();
        // The code is made after the button's request is handled, so the test waits for it instead
        // of reading it at once.
        Loop.until(() -> SMSSDK.getSentCode(zone, phone) != null);
        verify._verifyCodeEditText.setText(SMSSDK.getSentCode(zone, phone));
        verify._confirmBtn.performClick();
    }
}
