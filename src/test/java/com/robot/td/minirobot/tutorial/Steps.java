/*
 * Shared steps for the tutorial tests, built on Screens, which provides open, fragment, next,
 * closeAll and grantLocation. Tests usually log in with WeChat, open the teaching-video list, and
 * then tap or play an entry. teachingVideos must come first, because tap and tapAndPlay index into
 * its loaded videos and lay out its RecyclerView. Playback depends on static global state: the
 * ShadowMediaPlayer media info, the shadow connectivity manager, and Jzvd.CURRENT_JZVD, which
 * releaseVideos clears after each test.
 */
package com.robot.td.minirobot.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.Screens;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachingVideoActivity;
import com.robot.td.minirobot.ui.fragment.account.CHLoginFragment;
import com.robot.td.minirobot.ui.fragment.tutorial.CHTeachingVideoFragment;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The steps the tutorial tests share: the teaching videos as the app opens them, and a WeChat log-in. A test class that
 * extends it also has the player released after each test, before its screens are closed.
 */
public class Steps extends Screens {

    @After
    public void releaseVideos() {
        // Jzvd keeps its players in static fields, so without this call one test's player would
        // still be CURRENT_JZVD when the next test begins.
        Jzvd.releaseAllVideos();
    }

    /** The teaching videos of tariff "001", as the main menu's teach button opens them, once the list has come. */
    static CHTeachingVideoFragment teachingVideos() throws InterruptedException {
        // The tariff is passed as the "TariffId" extra that the activity reads when it loads its
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CHTeachingVideoActivity.class).putExtra("TariffId", "001");
        CHTeachingVideoFragment list = fragment(open(CHTeachingVideoActivity.class, intent));
        // The list arrives asynchronously; the server gives 3 videos for tariff "001", and the
        // tests index positions 0 to 2.
        Loop.until(() -> list.videos.size() == 3);
        return list;
    }

    /** Taps the video at position on the list, as it is drawn. */
    static void tap(CHTeachingVideoFragment list, int position) {
        // Robolectric does no layout of its own, so without measuring and laying out the
        // RecyclerView the view holder would be null; a height of 2000 leaves room for all three
        // rows.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1200, 2000);
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Logs in on the login screen with a WeChat user (the WeChat client stays there) and returns the account id. */
    static String logInWithWeChat(String openId) throws InterruptedException {
        grantLocation();
        // This presets the identity that the WeChat button will receive; the nickname is built
        // from the open id, so "wx-viewer-1" becomes "Viewer wx-viewer-1".
        ShareSDK.signIn(Wechat.NAME, openId, "Viewer " + openId);
        CHLoginActivity login = open(CHLoginActivity.class, null);
        ((CHLoginFragment) fragment(login)).wechatBtn.performClick();
        // Waiting for the login screen to finish ensures the account id read next is the one this
        // log-in stored.
        Loop.until(login::isFinishing);
        return Global.getUserId();
    }

    /** A Wi-Fi network, so the player starts without asking about mobile data. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Taps a bought video and waits until the full-screen player plays it. Robolectric draws nothing, so the player is
     * handed the surface a display would give it, and the media player is told the length of the video.
     */
    static void tapAndPlay(CHTeachingVideoFragment list, int position) throws Exception {
        String url = list.videos.get(position).getString("VideoUrl");
        // MediaInfo(480000, 0) gives the URL a duration of 480000 ms, eight minutes, and a
        // preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(480000, 0));
        onWifi();
        tap(list, position);
        // The tap opens the full-screen player synchronously, so CURRENT_JZVD is already the new
        // player here.
        Jzvd player = Jzvd.CURRENT_JZVD;
        assertTrue(player instanceof CHJzvdStdShowShareButton);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        assertEquals(url, player.jzDataSource.getCurrentUrl().toString());
        // A 1280x720 SurfaceTexture is given to the texture view's listener directly, as a display
        // would give it; the wait below depends on this.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        Loop.until(() -> player.state == Jzvd.STATE_PREPARED && player.mediaInterface.isPlaying());
    }
}
