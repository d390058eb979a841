/*
 * Tests registration from the form through SMS verification to the new account on the stub server.
 * The form needs all four fields filled, and mismatched passwords are caught in a dialog. A
 * matching form opens the verify screen with the phone filled in. A wrong code is refused, and the
 * sent code makes the verify screen finish with result 100. That result is handed back to the
 * register screen by hand, which then creates the account.
 */
package com.robot.td.minirobot.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.Screens;
import com.robot.td.minirobot.stub.server.AccountEndpoints;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.ui.activity.account.CHRegisterActivity;
import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;
import com.robot.td.minirobot.ui.fragment.account.CHRegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {

    @Test
    public void aNewUserRegistersOnceTheSmsCodeVerifiesThePhone() throws Exception {
        CHRegisterActivity register = Screens.open(CHRegisterActivity.class, null);
        CHRegisterFragment form = Screens.fragment(register);
        form._accountEditText.setText("13800138002");
        form._passwordEditText.setText("secret1");
        form._confirmEditText.setText("secret2");
        // With the nickname still empty the button is disabled; all four fields are needed.
        assertFalse(form._regBtn.isEnabled());
        form._nickNameEditText.setText("Ann");
        form._regBtn.performClick();
        // The mismatch is shown in a dialog, read through the platform's message id, and no screen
        // is started.
        shadowOf(getMainLooper()).idle();
        Dialog mismatch = ShadowDialog.getLatestDialog();
        assertEquals(register.getString(R.string.PasswordInconsistent),
                ((TextView) mismatch.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(register).peekNextStartedActivity());

        form._confirmEditText.setText("secret1");
        form._regBtn.performClick();
        CHPhoneVerifyActivity verify = Screens.next(register, CHPhoneVerifyActivity.class);
        CHPhoneVerifyFragment check = Screens.fragment(verify);
        assertEquals(register.getString(R.string.PhoneVerify), verify.titleView.getText().toString());
        assertEquals("13800138002", check._accountEditText.getText().toString());
        check._getVerifyBtn.performClick();
        // The button counts the seconds down and takes no clicks meanwhile.
        Loop.until(() -> check._getVerifyBtn.getText().toString().matches("[0-9]+"));
        assertFalse(check._getVerifyBtn.hasOnClickListeners());
        String sent = SMSSDK.getSentCode("86", "13800138002");
        // Picks a code that surely differs from the sent one: when "000000" was sent, "111111" is
        // typed instead.
        check._verifyCodeEditText.setText(sent.equals("000000") ? "111111" : "000000");
        check._confirmBtn.performClick();
        shadowOf(getMainLooper()).idle();
        // A wrong code gives the VerifyCodeError toast and keeps the screen open.
        assertEquals(register.getString(R.string.VerifyCodeError), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        Screens.enterCode(check);
        Loop.until(verify::isFinishing);
        assertEquals(100, shadowOf(verify).getResultCode());
        // Hands the verify screen's result code 100 to the register screen, as Android would on
        // return.
        shadowOf(register).receiveResult(verify.getIntent(), 100, null);
        Loop.until(register::isFinishing);
        assertEquals(register.getString(R.string.RegisterSucceed), ShadowToast.getTextOfLatestToast());
        Map<String, String> account = null;
        // The account's id is unknown here, so it is found by LoginName. When none matches,
        // account stays null and the next line throws.
        for (Map<String, String> a : AccountEndpoints.accounts().values()) if ("13800138002".equals(a.get("LoginName"))) account = a;
        assertEquals("secret1", account.get("LoginPassword"));
        assertEquals("Ann", account.get("AccountName"));
        assertTrue(form._regBtn.isEnabled());
    }
}
