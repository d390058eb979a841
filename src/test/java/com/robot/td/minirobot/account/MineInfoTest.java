/*
 * Tests the account info screen against the stub server. openInfo sets the user id directly,
 * skipping the login screen, and waits for the server's answer. The tests then change the
 * nickname, bind QQ and log out, and change the phone number after codes for the old and the new
 * number. The last test changes the password after a code, which logs out and returns to login.
 */
package com.robot.td.minirobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.Screens;
import com.robot.td.minirobot.stub.server.AccountEndpoints;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.account.CHMineInfoActivity;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.ui.activity.account.CHUpdatePasswordActivity;
import com.robot.td.minirobot.ui.fragment.account.CHMineInfoFragment;
import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class MineInfoTest extends Screens {

    /** Logs the account in and opens its info screen once the server's answer is shown. */
    private static CHMineInfoActivity openInfo(String phone, String name) throws InterruptedException {
        // Storing the id is all the info screen needs to load the account.
        Global.setUserId(AccountEndpoints.create(phone, "secret1", name, phone));
        CHMineInfoActivity info = Screens.open(CHMineInfoActivity.class, null);
        CHMineInfoFragment mine = Screens.fragment(info);
        // The phone line filled from the server marks the load as done; its text ends with " >".
        Loop.until(() -> (phone + " >").equals(mine.phoneNumView.getText().toString()));
        return info;
    }

    @Test
    public void showsTheAccountAndChangesTheNickname() throws Exception {
        CHMineInfoActivity info = openInfo("13800138003", "Tom");
        CHMineInfoFragment mine = Screens.fragment(info);
        assertEquals(info.getString(R.string.AccountInfo), info.titleView.getText().toString());
        assertEquals("Tom >", mine.nickNameView.getText().toString());
        assertEquals(info.getString(R.string.Unbound) + " >", mine.wechatView.getText().toString());
        assertTrue(mine.qqView.isEnabled());

        // The click opens a dialog whose text field is the fragment's nickNameEdit. The view
        // changes only once the server accepts the new name.
        mine.nickNameView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        mine.nickNameEdit.setText("Tim");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loop.until(() -> "Tim >".equals(mine.nickNameView.getText().toString()));
    }

    @Test
    public void bindsQqOnceItsClientIsThereAndLogsOut() throws Exception {
        CHMineInfoActivity info = openInfo("13800138004", "Kim");
        CHMineInfoFragment mine = Screens.fragment(info);
        // No id makes the QQ sign-in fail; the toast shown is the WeChatNoInstall string.
        ShareSDK.signIn(QQ.NAME, null, null);
        mine.qqView.performClick();
        Screens.untilToast(info.getString(R.string.WeChatNoInstall));

        ShareSDK.signIn(QQ.NAME, "qq-42", "Kim");
        mine.qqView.performClick();
        Loop.until(() -> mine.qqView.getText().toString().startsWith(info.getString(R.string.Bound)));
        assertFalse(mine.qqView.isEnabled());
        // The server stores the QQ id under "Qq".
        assertEquals("qq-42", AccountEndpoints.accounts().get(Global.getUserId()).get("Qq"));

        // Logout happens at once: no waiting is needed before the checks.
        mine.logoutView.performClick();
        assertFalse(Global.isLoggedIn());
        assertTrue(info.isFinishing());
    }

    @Test
    public void changesThePhoneAfterCodesForTheOldAndTheNewNumber() throws Exception {
        CHMineInfoActivity info = openInfo("13800138005", "Lee");
        CHMineInfoFragment mine = Screens.fragment(info);
        mine.phoneNumView.performClick();
        CHPhoneVerifyActivity verify = Screens.next(info, CHPhoneVerifyActivity.class);
        CHPhoneVerifyFragment check = Screens.fragment(verify);
        // The first step checks the current number, so the field is filled and locked.
        assertFalse(check._accountEditText.isFocusable());
        Screens.enterCode(check);
        // After the old number's code, the field unlocks for the new number and the title changes.
        Loop.until(() -> check._accountEditText.isFocusable());
        assertEquals(info.getString(R.string.BindingPhone), verify.titleView.getText().toString());

        // The countdown ends at its next tick, and a code can be asked for the new number.
        Loop.until(check._getVerifyBtn::hasOnClickListeners);
        // The code for the new number finishes the verify screen and updates the server's
        // MobilePhoneNo.
        check._accountEditText.setText("13900139005");
        Screens.enterCode(check);
        Loop.until(verify::isFinishing);
        assertEquals("13900139005", AccountEndpoints.accounts().get(Global.getUserId()).get("MobilePhoneNo"));
        // Resuming the info screen makes it show the new number once the server answers.
        Screens.back(info);
        Loop.until(() -> "13900139005 >".equals(mine.phoneNumView.getText().toString()));
    }

    @Test
    public void changesThePasswordAfterACodeAndLogsOut() throws Exception {
        CHMineInfoActivity info = openInfo("13800138006", "Max");
        CHMineInfoFragment mine = Screens.fragment(info);
        String id = Global.getUserId();
        mine.editPasswordView.performClick();
        CHPhoneVerifyActivity verify = Screens.next(info, CHPhoneVerifyActivity.class);
        Screens.enterCode(Screens.fragment(verify));
        // peekNextStartedActivity leaves the intent queued, so next can still take it.
        Loop.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        CHUpdatePasswordActivity update = Screens.next(verify, CHUpdatePasswordActivity.class);
        CHUpdatePasswordFragment form = Screens.fragment(update);
        form._passwordEditText.setText("newpass1");
        // Mismatched passwords are rejected on the device: the toast is checked without waiting on
        // the looper.
        form._confirmEditText.setText("newpass2");
        form._confirmBtn.performClick();
        assertEquals(info.getString(R.string.PasswordInconsistent), ShadowToast.getTextOfLatestToast());

        form._confirmEditText.setText("newpass1");
        form._confirmBtn.performClick();
        Loop.until(update::isFinishing);
        assertEquals(info.getString(R.string.PasswordUpdateSucceed), ShadowToast.getTextOfLatestToast());
        // The server holds the new password, and the app has logged out.
        assertEquals("newpass1", AccountEndpoints.accounts().get(id).get("LoginPassword"));
        assertFalse(Global.isLoggedIn());
        // The screens under it close on the broadcast, and the login screen opens.
        assertTrue(verify.isFinishing() && info.isFinishing());
        assertEquals(CHLoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }
}
