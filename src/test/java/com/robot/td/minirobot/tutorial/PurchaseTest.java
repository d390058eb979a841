/*
 * Exercises the two ways to buy a teaching video from its order screen, against StubServer and
 * TutorialEndpoints. The first test enters an exchange code the server does not know and checks
 * that the dialog stays open. It then registers that code for TV003 and submits again, expecting
 * the order screen to finish and the third video to become bought and playable. The second test
 * checks that WeChat pay first refuses when there is no WeChat client and sends no order. With a
 * client, it sends an unpaid order for TV002, and the screen stays open with the video still
 * unbought.
 */
package com.robot.td.minirobot.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.stub.server.TutorialEndpoints;
import com.robot.td.minirobot.ui.activity.tutorial.CHBuyVideoActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHBuyVideoFragment;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class PurchaseTest extends Steps {

    @Test
    public void anExchangeCodeIsRefusedUntilRegisteredThenUnlocksTheVideo() throws Exception {
        Steps.logInWithWeChat("wx-coupon-3");
        CHTeachingVideoFragment list = Steps.teachingVideos();
        // This user has not bought position 2, so the tap opens the order screen instead of the
        // player.
        Steps.tap(list, 2);
        CHBuyVideoActivity order = Steps.next(list.hostActivity, CHBuyVideoActivity.class);
        CHBuyVideoFragment details = Steps.fragment(order);
        details._codeBtn.performClick();
        // exchangeDialog is the dialog that _codeBtn just opened, and the same instance is
        // submitted twice.
        AlertDialog dialog = details.exchangeDialog;
        ((EditText) dialog.findViewById(R.id.cardNum)).setText("CARD-0003");
        ((EditText) dialog.findViewById(R.id.password)).setText("4711");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal text comes back from the server asynchronously, so the test waits for the
        // toast instead of reading the latest one at once.
        Steps.untilToast("This exchange code is not valid");
        assertTrue(dialog.isShowing());
        assertFalse(order.isFinishing());

        // Registering the card number, password and item code makes the entries already typed
        // valid for the second click, without reopening the dialog.
        TutorialEndpoints.registerCoupon("CARD-0003", "4711", "TV003");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loop.until(order::isFinishing);
        assertEquals(order.getString(R.string.PaySucceed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The list refreshes after the purchase; only once entry 2 reports "Bought" as true will
        // tapAndPlay play it instead of opening an order.
        Loop.until(() -> list.videos.get(2).optBoolean("Bought"));
        Steps.tapAndPlay(list, 2);
    }

    @Test
    public void weChatPayNeedsTheClientAndThenEndsUnpaid() throws Exception {
        String user = Steps.logInWithWeChat("wx-payer-4");
        CHTeachingVideoFragment list = Steps.teachingVideos();
        Steps.tap(list, 1);
        CHBuyVideoActivity order = Steps.next(list.hostActivity, CHBuyVideoActivity.class);
        CHBuyVideoFragment details = Steps.fragment(order);
        // The order count before paying is also the index the new order will take, which is used
        // after the second click.
        int orders = TutorialEndpoints.orders().size();

        // After a sign-in with null ids the pay button shows WeChatNoInstall, and the unchanged
        // order count checks that nothing reached the server.
        ShareSDK.signIn(Wechat.NAME, null, null);
        details._payBtn.performClick();
        Steps.untilToast(order.getString(R.string.WeChatNoInstall));
        assertEquals(orders, TutorialEndpoints.orders().size());

        ShareSDK.signIn(Wechat.NAME, "wx-payer-4", "Viewer wx-payer-4");
        details._payBtn.performClick();
        // The server stores the order as "unpaid" and answers with this message, so the order
        // screen stays open.
        Steps.untilToast("Not paid: this server takes no payment");
        Map<String, String> sent = TutorialEndpoints.orders().get(orders);
        assertEquals(user, sent.get("AccountId"));
        assertEquals("unpaid", sent.get("State"));
        assertEquals("Building the forklift", sent.get("order_title"));
        // order_detail arrives as a JSON array in a string; its first line carries the item code
        // and the unit price as the string "1990".
        JSONObject line = new JSONArray(sent.get("order_detail")).getJSONObject(0);
        assertEquals("TV002", line.getString("InvCode"));
        assertEquals("1990", line.getString("UnitPrice"));
        assertFalse(order.isFinishing());
        assertFalse(StubServer.purchases().getOrDefault(user, Collections.emptySet()).contains("TV002"));
    }
}
