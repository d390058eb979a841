/*
 * Tests where the splash screen goes on first start. A new user sees the privacy dialog. Agreeing
 * stores the consent flag, loads the specifications into MyApplication and opens gender selection,
 * finishing the splash. With consent already stored, destroying the screen right away must cancel
 * its delayed start of the next screen. Disagreeing finishes the splash without starting anything.
 */
package com.robot.td.minirobot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.statistics.CHGenderSelectActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        // One StubServer serves every test in the class, because the splash loads specifications
        // from it.
        StubServer.start();
    }

    @Test
    public void newUserWhoAgreesIsSentToGenderSelection() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() drives the activity to resumed, so the privacy dialog is already the latest
        // dialog.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The next screen starts only after loading finishes, so the test polls for it instead of
        // checking at once.
        Loop.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CHGenderSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SpUtils.getBoolean("UserAgreement_PrivacyPolicy", false));
        assertTrue(MyApplication.getInstance().specsLoaded);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingWithinTheTwoSecondsOpensNothing() throws Exception {
        SpUtils.putBoolean("UserAgreement_PrivacyPolicy", true);
        // Loading first means only the splash's own delay stands between creating it and the next
        // screen.
        Loop.until(() -> MyApplication.getInstance().specsLoaded);
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back at once, while the data is already loaded.
        screen.pause().stop().destroy();
        // Advancing the main looper three seconds runs past the two-second delay, so anything
        // still scheduled would have started an activity by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
    }

    @Test
    public void disagreeingFinishesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs whatever the negative button posted before the finishing check.
        ShadowLooper.idleMainLooper();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
