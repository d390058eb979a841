/*
 * Drives the teaching-video player's cast button under Robolectric. A WeChat user who owns TV001
 * plays the first video full screen, then opens the devices list with receivers added to the
 * Lelink SDK. Taps on that list check three things: an offline receiver only shows a toast, an
 * online one connects, closes the list and gets the video's URL, and a connection that answers
 * after the list has closed plays nothing. openDevices serves both visits to the list and relies
 * on Jzvd.CURRENT_JZVD still being the player that tapAndPlay started.
 */
package com.robot.td.minirobot.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.tutorial.CHDevicesListActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHDevicesListFragment;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class CastTest extends Steps {

    @Test
    public void theCastButtonListsTheTvsConnectsToOneAndPlaysTheVideoOnIt() throws Exception {
        String user = Steps.logInWithWeChat("wx-caster-5");
        // Owning TV001 makes the first entry a bought video, so tapAndPlay at position 0 plays it
        // instead of opening an order.
        StubServer.purchases().put(user, new HashSet<>(Collections.singleton("TV001")));
        CHTeachingVideoFragment list = Steps.teachingVideos();
        Steps.tapAndPlay(list, 0);
        String url = list.videos.get(0).getString("VideoUrl");
        // The receivers are added in this order, so the offline one sits at adapter position 0 and
        // the online one at 1, which is why openDevices waits for 2 entries.
        LelinkServiceInfo offline = LelinkSourceSDK.getInstance().addReceiver("Bedroom TV", false);
        LelinkServiceInfo tv = LelinkSourceSDK.getInstance().addReceiver("Living room TV", true);

        CHDevicesListFragment fragment = openDevices(list, 2);
        CHDevicesListActivity devices = (CHDevicesListActivity) fragment.getActivity();
        // The list is handed the URL of the video that is playing, the same URL the receiver is
        // later asked to play.
        assertEquals(url, fragment.mediaUrl);

        fragment.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(devices.getString(R.string.DeviceOffline), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isConnect());

        fragment.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A successful connect finishes the list activity, and waiting for that keeps the toast
        // and playback checks from running before the connection callback.
        Loop.until(devices::isFinishing);
        assertEquals(devices.getString(R.string.Connect_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(tv.isConnect());
        assertEquals(102, tv.getPlaying().getType());
        assertEquals(url, tv.getPlaying().getUrl());
        assertNull(offline.getPlaying());

        // The list is left while a connection is pending: its late answer plays nothing and finishes no screen.
        LelinkServiceInfo kitchen = LelinkSourceSDK.getInstance().addReceiver("Kitchen TV", true);
        // Three receivers are known by now, so the second list waits for 3 items, and the kitchen
        // TV's position is looked up rather than assumed.
        CHDevicesListFragment second = openDevices(list, 3);
        second.mRecyclerView.findViewHolderForAdapterPosition(second.deviceList.indexOf(kitchen)).itemView.performClick();
        // Closing every screen before the looper runs means the connection's answer arrives only
        // after the list is gone.
        Steps.closeAll();
        // Running the pending main-looper tasks delivers that late answer: the receiver ends up
        // connected but is sent nothing to play.
        ShadowLooper.idleMainLooper();
        assertTrue(kitchen.isConnect());
        assertNull(kitchen.getPlaying());
    }

    /** The player's cast button opens the TV list; it is laid out once it shows the TVs expected. */
    static CHDevicesListFragment openDevices(CHTeachingVideoFragment list, int tvs) throws InterruptedException {
        ((CHJzvdStdShowShareButton) Jzvd.CURRENT_JZVD).castBtn.performClick();
        // The cast button starts the devices activity, and Steps.next returns it so its fragment
        // can be fetched.
        CHDevicesListFragment fragment = Steps.fragment(Steps.next(list.hostActivity, CHDevicesListActivity.class));
        // Receivers come in through browsing, which is asynchronous, so clicking before the count
        // matches could reach a view holder that does not exist yet.
        Loop.until(() -> fragment.browseAdapter.getItemCount() == tvs);
        // Robolectric runs no layout pass by itself; without this measure and layout,
        // findViewHolderForAdapterPosition returns null.
        fragment.mRecyclerView.measure(0, 0);
        fragment.mRecyclerView.layout(0, 0, 1200, 800);
        return fragment;
    }
}
