/*
 * Tests the login screen against the stub server's account endpoints. The first test logs in with
 * phone and password: it checks the zone picker and the button enablement rules, a wrong password,
 * and then a correct one followed by the location upload. The second test logs in through a
 * simulated WeChat sign-in. It first gets the no-client toast, then creates an account, which the
 * info screen shows as bound.
 */
package com.robot.td.minirobot.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.Screens;
import com.robot.td.minirobot.stub.server.AccountEndpoints;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.account.CHRegisterActivity;
import com.robot.td.minirobot.ui.fragment.account.CHLoginFragment;
import com.robot.td.minirobot.ui.fragment.account.CHMineInfoFragment;
import com.robot.td.minirobot.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {

    @Before
    public void allowLocation() {
        Screens.grantLocation();
    }

    @Test
    public void phoneAndPasswordLogInAndUploadTheLocation() throws Exception {
        // The account lives on the stub server; its returned id is what Global should hold after
        // login.
        int id = AccountEndpoints.create("2025550123", "secret1", "Sam", "2025550123");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix set before the screen opens is what the login flow uploads: 31.25, 121.5.
        shadowOf(locations).simulateLocation(here);

        CHLoginActivity login = Screens.open(CHLoginActivity.class, null);
        CHLoginFragment fragment = Screens.fragment(login);
        assertEquals(login.getString(R.string.Login), login.titleView.getText().toString());
        fragment._accountEditText.setText("2025550123");
        fragment._passwordEditText.setText("secret1");
        // Ten digits are no +86 mobile number; the zone picker's +1 accepts them.
        assertFalse(fragment.loginBtn.isEnabled());
        fragment.mZoneBtn.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Three zones are offered; item 2 is the +1 zone, as the button text checked below shows.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's pending work on the main looper so the chosen zone reaches the button.
        shadowOf(getMainLooper()).idle();
        assertEquals("+1", fragment.mZoneBtn.getText().toString());
        assertTrue(fragment.loginBtn.isEnabled());
        // Five characters disable the button. The six-character "wrong1" below is accepted and
        // sent to the server.
        fragment._passwordEditText.setText("secre");
        assertFalse(fragment.loginBtn.isEnabled());

        fragment._passwordEditText.setText("wrong1");
        fragment.loginBtn.performClick();
        // The server rejects it: the screen stays open and no user id is stored.
        Screens.untilToast("Wrong password");
        assertFalse(login.isFinishing());
        assertFalse(Global.isLoggedIn());

        fragment._passwordEditText.setText("secret1");
        fragment.loginBtn.performClick();
        // A successful login finishes the activity, so the test waits for that instead of for a
        // toast.
        Loop.until(login::isFinishing);
        assertEquals(login.getString(R.string.LoginSucceed), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(id), Global.getUserId());
        Map<String, String> account = AccountEndpoints.accounts().get(String.valueOf(id));
        // The location is uploaded after login finishes, so the test waits until the server's
        // account holds the fields.
        Loop.until(() -> account.containsKey("Latitude"));
        assertEquals(31.25, Double.parseDouble(account.get("Latitude")), 1e-9);
        assertEquals(121.5, Double.parseDouble(account.get("Longitude")), 1e-9);

        // The register button only starts CHRegisterActivity; the test checks the intent without
        // opening the screen.
        fragment.regBtn.performClick();
        assertEquals(CHRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLogInCreatesTheAccountOnceItsClientIsThere() throws Exception {
        // A sign-in with no id makes ShareSDK act as if WeChat is missing, and the app shows its
        // no-client toast.
        ShareSDK.signIn(Wechat.NAME, null, null);
        CHLoginActivity login = Screens.open(CHLoginActivity.class, null);
        CHLoginFragment fragment = Screens.fragment(login);
        fragment.wechatBtn.performClick();
        Screens.untilToast(login.getString(R.string.WeChatNoInstall));
        assertFalse(login.isFinishing());

        // With an id and a name, the login creates a server account that holds both.
        ShareSDK.signIn(Wechat.NAME, "wx-openid-7", "Wendy");
        fragment.wechatBtn.performClick();
        Loop.until(login::isFinishing);
        Map<String, String> account = AccountEndpoints.accounts().get(Global.getUserId());
        assertEquals("wx-openid-7", account.get("WechatId"));
        assertEquals("Wendy", account.get("AccountName"));

        CHMineInfoActivity info = Screens.open(CHMineInfoActivity.class, null);
        CHMineInfoFragment mine = Screens.fragment(info);
        // The info screen loads the account from the server, so the test waits for the "Bound"
        // text. A bound entry cannot be clicked again.
        Loop.until(() -> mine.wechatView.getText().toString().startsWith(info.getString(R.string.Bound)));
        assertFalse(mine.wechatView.isEnabled());
        assertEquals("Wendy >", mine.nickNameView.getText().toString());
        // An account made by a sign-in has no login name, so no password to change.
        assertEquals(View.GONE, mine.editPasswordView.getVisibility());
    }
}
