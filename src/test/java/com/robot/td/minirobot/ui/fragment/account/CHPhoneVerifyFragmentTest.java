package com.robot.td.minirobot.ui.fragment.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class CHPhoneVerifyFragmentTest {

    @Test
    public void theCodeSentForTheNumberVerifiesItAndAWrongOneIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CHPhoneVerifyActivity.class)
                .putExtra("PhoneNum", "13800138000").putExtra("IsVerify", true).putExtra("ZoneCode", 0);
        ActivityController<CHPhoneVerifyActivity> controller = Robolectric.buildActivity(CHPhoneVerifyActivity.class, intent).setup();
        CHPhoneVerifyActivity activity = controller.get();
        CHPhoneVerifyFragment fragment = (CHPhoneVerifyFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(activity.getString(R.string.PhoneVerify), fragment.titleView.getText().toString());

        fragment._getVerifyBtn.performClick();
        shadowOf(getMainLooper()).idle();
        String code = SMSSDK.getSentCode("86", "13800138000");
        assertNotNull(code);

        fragment._verifyCodeEditText.setText(code.equals("000000") ? "111111" : "000000");
        fragment._confirmBtn.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.VerifyCodeError), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        fragment._verifyCodeEditText.setText(code);
        fragment._confirmBtn.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
