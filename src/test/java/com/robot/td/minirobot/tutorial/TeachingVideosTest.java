/*
 * Checks the teaching-video list for tariff "001", once as an owner and once as a guest. The first
 * test gives a WeChat user TV002 and checks the list's title, the first entry's name and the
 * bought flags. It then plays the second video full screen and checks that back only closes the
 * player. The second test starts logged out, so tapping an unbought video shows a toast and opens
 * login. After logging in, the same tap opens the order screen with the video's text and price.
 */
package com.robot.td.minirobot.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHBuyVideoActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHBuyVideoFragment;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class TeachingVideosTest extends Steps {

    @Test
    public void listsTheTariffsVideosAndPlaysABoughtOneFullScreen() throws Exception {
        String user = Steps.logInWithWeChat("wx-viewer-1");
        // TV002 is the second entry's item code, so only position 1 should come back with "Bought"
        // set to true.
        StubServer.purchases().put(user, new HashSet<>(Collections.singleton("TV002")));
        CHTeachingVideoFragment list = Steps.teachingVideos();
        assertEquals(list.getString(R.string.teach_video), ((CHBGActivity) list.hostActivity).titleView.getText().toString());
        assertEquals("Getting started", list.videos.get(0).getString("InvName"));
        assertFalse(list.videos.get(0).getBoolean("Bought"));
        assertTrue(list.videos.get(1).getBoolean("Bought"));

        Steps.tapAndPlay(list, 1);
        // Back closes the full-screen player first and leaves the list open.
        list.hostActivity.onBackPressed();
        // Both checks are needed: a released player alone would not show that back was kept from
        // the activity.
        assertNull(Jzvd.CURRENT_JZVD);
        assertFalse(list.hostActivity.isFinishing());
    }

    @Test
    public void aVideoNotBoughtAsksForLoginFirstThenOpensItsOrder() throws Exception {
        // Clearing the stored user id makes the list treat the viewer as logged out.
        Global.clearUserId();
        CHTeachingVideoFragment list = Steps.teachingVideos();
        Steps.tap(list, 0);
        assertEquals(list.getString(R.string.teach_video_login), ShadowToast.getTextOfLatestToast());
        // Steps.next confirms that the login screen was started; its result is dropped because
        // logInWithWeChat opens its own login screen.
        Steps.next(list.hostActivity, CHLoginActivity.class);
        Steps.logInWithWeChat("wx-buyer-2");

        // Now logged in, the same tap on an unbought video opens its order instead of a toast.
        Steps.tap(list, 0);
        CHBuyVideoActivity order = Steps.next(list.hostActivity, CHBuyVideoActivity.class);
        CHBuyVideoFragment details = Steps.fragment(order);
        assertEquals(order.getString(R.string.Order_Details), order.titleView.getText().toString());
        // The info text is the video's name and its description joined by a blank line.
        assertEquals("Getting started\n\nLesson 1, 8 minutes", details._infoMsg.getText().toString());
        // The button text is the Pay string, a colon, two spaces and the price with two decimals.
        assertEquals(order.getString(R.string.Pay) + ":  ¥9.90", details._payBtn.getText().toString());
    }
}
