/*
 * Tests the settings screen reached from the main menu, whose four tiles open login or account
 * info, the website, the language screen and the parameter screen. openSettings builds
 * CHSettingActivity from the intent the menu's button started. pressTile scrolls a carousel
 * fragment to a tile, waits for it to be centred and laid out, clicks its centre button and
 * returns the next started activity. The language test blocks System.exit so the app's restart can
 * be checked, and the parameter test checks the stored debug switch, the BLE range and the privacy
 * page.
 */
package com.robot.td.minirobot.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.SplashActivity;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.setting.CHLanguageActivity;
import com.robot.td.minirobot.ui.activity.setting.CHParameterActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;
import com.robot.td.minirobot.ui.fragment.setting.CHLanguageFragment;
import com.robot.td.minirobot.ui.fragment.setting.CHParameterFragment;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Opens the settings screen from the main menu's settings button. */
    private static CHSettingActivity openSettings() throws Exception {
        CHAllMenuActivity menu = MenuStart.open().get();
        MenuStart.click(menu.settingBtn);
        Intent settings = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(CHSettingActivity.class, settings).setup().get();
    }

    /** Brings the tile to the centre of the carousel and presses its button; returns what it started. */
    private static Intent pressTile(Activity host, final CHScanRecyclerViewFragment fragment, final int position) throws Exception {
        fragment.recyclerView.scrollToPosition(position);
        // Waits for both the centred position and a laid-out view, because findViewByPosition is
        // null until the item is laid out.
        Loop.until(() -> fragment.layoutManager.getCurrentPosition() == position && fragment.layoutManager.findViewByPosition(position) != null);
        MenuStart.click(((CHModelItemView) fragment.layoutManager.findViewByPosition(position)).centerButton);
        return shadowOf(host).getNextStartedActivity();
    }

    private static MenuFragmentSettings tiles(CHSettingActivity settings) {
        // Assumes the settings fragment is the first fragment added; any other order fails with a
        // ClassCastException.
        return (MenuFragmentSettings) settings.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theAccountTileLogsInOrShowsTheAccountAndTheWebsiteTileOpensTheSite() throws Exception {
        CHSettingActivity settings = openSettings();
        MenuFragmentSettings fragment = tiles(settings);
        assertEquals(settings.getString(R.string.settings), settings.titleView.getText().toString());
        // Tiles used below: 0 is language, 1 is parameters, 2 is account, 3 is website.
        assertEquals(4, fragment.adapter.getItemCount());

        // With no user id set, the account tile goes to login.
        assertEquals(CHLoginActivity.class.getName(), pressTile(settings, fragment, 2).getComponent().getClassName());
        Global.setUserId(7);
        // Setting a user id makes the same tile open the account screen instead.
        assertEquals(CHMineInfoActivity.class.getName(), pressTile(settings, fragment, 2).getComponent().getClassName());

        pressTile(settings, fragment, 3);
        // No activity resolves the site yet, so the tile only shows the no-browser toast and
        // starts nothing.
        assertEquals(settings.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-home.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the view intent; the tile then starts an intent whose data is
        // the site's URI.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(site, browser);
        assertEquals(site.getData(), pressTile(settings, fragment, 3).getData());
    }

    @Test
    public void choosingALanguageRestartsTheAppInItAndClearsTheKit() throws Exception {
        CHSettingActivity settings = openSettings();
        Intent open = pressTile(settings, tiles(settings), 0);
        assertEquals(CHLanguageActivity.class.getName(), open.getComponent().getClassName());
        CHLanguageActivity languages = Robolectric.buildActivity(CHLanguageActivity.class, open).setup().get();
        CHLanguageFragment fragment = (CHLanguageFragment) languages.getSupportFragmentManager().getFragments().get(0);

        // The restart ends the process with System.exit after starting the splash screen: the exit is refused here.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other action, including restoring the previous manager
            // in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Makes System.exit throw instead of ending the test JVM; the exit status is kept
                // in the message.
                throw new SecurityException("exit " + status);
            }
        });
        Intent restart;
        try {
            // The exit may surface from the click or from the wait below. If neither throws,
            // restart is whatever pressTile returned.
            restart = pressTile(languages, fragment, 1);
            Loop.until(() -> shadowOf(languages).peekNextStartedActivity() != null);
        } catch (SecurityException exit) {
            // The splash intent was started before the exit, so it is still queued when the
            // exception arrives.
            restart = shadowOf(languages).getNextStartedActivity();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality: any extra flag on the restart intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The restart also kills the process, which Robolectric's process shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Tile position 1 is stored as language 1, the stored kit type is emptied, and the
        // language-change tip flag is set.
        assertEquals(1, SpUtils.getInt("SuperBot_language"));
        assertEquals("", SpUtils.getString("AppKitType", ""));
        assertTrue(SpUtils.getBoolean("CHANGE_LANG_TIP", false));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // The restarted splash screen applies the stored language as Simplified Chinese.
        assertEquals(Locale.SIMPLIFIED_CHINESE, splash.getResources().getConfiguration().getLocales().get(0));
        // The splash screen's agreement dialog is in Simplified Chinese.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(android.R.id.message)).getText().toString().startsWith("请阅读《用户协议》"));
        assertEquals("同意", agreement.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theParameterScreenStoresTheDebugSwitchAndTheBleRange() throws Exception {
        CHSettingActivity settings = openSettings();
        Intent open = pressTile(settings, tiles(settings), 1);
        assertEquals(CHParameterActivity.class.getName(), open.getComponent().getClassName());
        CHParameterActivity parameters = Robolectric.buildActivity(CHParameterActivity.class, open).setup().get();
        CHParameterFragment fragment = (CHParameterFragment) parameters.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Utils.getVersionName(), fragment.version.getText().toString());

        // The first click turns debug mode on and the second turns it off again.
        MenuStart.click(fragment.debugBtn);
        assertTrue(Global.isDebugMode());
        MenuStart.click(fragment.debugBtn);
        assertFalse(Global.isDebugMode());

        fragment.slider.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly to
        // make the fragment store the value.
        shadowOf(fragment.slider).getOnSeekBarChangeListener().onStopTrackingTouch(fragment.slider);
        // Progress 20 is expected to be stored as -55 and shown as "-55dBm".
        assertEquals(-55, SpUtils.getInt("BLE_SCAN_RANGE"));
        assertEquals("-55dBm", fragment.bleRange.getText().toString());

        MenuStart.click(fragment.mPrivacyPolicy);
        // The privacy link opens a dialog that holds the fragment's web view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView page = fragment.webView;
        // Compared as an exact string against the URL the web view loaded last.
        assertEquals("http://docs.vendor.example/res/Protocol/RobotProgram//privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }
}
