package com.robot.td.minirobot.tmpfpv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.*;
import com.robot.td.minirobot.ui.fragment.album.*;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentFPV;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FpvTmpSmokeTest {

    @Test
    public void all() throws Exception {
        try (ServerSocket camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("minirobot.camera", "rtsp://127.0.0.1:" + camera.getLocalPort() + "/webcam");
            ActivityController<FPVActivity> c = Robolectric.buildActivity(FPVActivity.class).setup();
            FPVActivity activity = c.get();
            final CHFPVFragment fragment = activity.fpvFragment;
            Loop.until(() -> fragment.isResumed() && !fragment.isPreviewing);
            System.out.println("toast after prepare: " + ShadowToast.getTextOfLatestToast());
            fragment.photoButton.performClick();
            fragment.videoButton.performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("recording=" + fragment.recording + " toast=" + ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
            System.out.println("title=" + activity.titleView.getText());
            fragment.videoButton.performClick();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            System.out.println("recording=" + fragment.recording + " toast=" + ShadowToast.getTextOfLatestToast() + " title='" + activity.titleView.getText() + "'");
            System.out.println("photos " + Arrays.toString(Global.getPhotoDir().list()));
            System.out.println("videos " + Arrays.toString(Global.getVideoDir().list()));
            for (File f : Global.getVideoDir().listFiles()) {
                if (f.getName().endsWith(".avi")) {
                    RandomAccessFile r = new RandomAccessFile(f, "r");
                    byte[] h = new byte[4]; r.readFully(h);
                    r.seek(48); int frames = Integer.reverseBytes(r.readInt());
                    r.seek(4); int riff = Integer.reverseBytes(r.readInt());
                    System.out.println("avi " + new String(h) + " frames=" + frames + " riff+8=" + (riff + 8) + " len=" + f.length());
                }
            }
            // pause stops a recording
            fragment.videoButton.performClick();
            ShadowLooper.idleMainLooper();
            c.pause().stop();
            ShadowLooper.idleMainLooper();
            System.out.println("after pause recording=" + fragment.recording + " videos " + Arrays.toString(Global.getVideoDir().list()));
            c.destroy();
        } finally {
            System.clearProperty("minirobot.camera");
        }

        // album
        ActivityController<AlbumActivity> ac = Robolectric.buildActivity(AlbumActivity.class).setup();
        AlbumActivity album = ac.get();
        ShadowLooper.idleMainLooper();
        AlbumFragmentPhoto photo = (AlbumFragmentPhoto) album.getSupportFragmentManager().findFragmentByTag("album0");
        layout(album);
        System.out.println("photo items " + photo.adapter.getItemCount() + " children " + photo.recyclerView.getChildCount());
        View tile = photo.recyclerView.getChildAt(0);
        tile.performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        System.out.println("next " + next + " data " + next.getSerializableExtra("show_photo_data"));
        // ShowPhotoActivity
        ActivityController<ShowPhotoActivity> sc = Robolectric.buildActivity(ShowPhotoActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        layout(sc.get());
        RecyclerView pager = sc.get().findViewById(com.robot.td.minirobot.R.id.recyclerView);
        System.out.println("pager children " + pager.getChildCount() + " items " + pager.getAdapter().getItemCount());
        View pv = pager.getChildAt(0).findViewById(com.robot.td.minirobot.R.id.photo_view);
        long t = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        System.out.println("show photo finishing " + sc.get().isFinishing());

        // long press -> shake -> delete
        tile.performLongClick();
        ShadowLooper.idleMainLooper();
        layout(album);
        AlbumPhotoView apv = (AlbumPhotoView) photo.recyclerView.getChildAt(0);
        System.out.println("shaking " + photo.shaking + " delete vis " + apv.deleteView.getVisibility());
        apv.deleteView.performClick();
        ShadowLooper.idleMainLooper();
        layout(album);
        System.out.println("after delete items " + photo.adapter.getItemCount() + " photos " + Arrays.toString(Global.getPhotoDir().list()));

        // switch to video
        album.rouletteView.selectPosition(1, true);
        ShadowLooper.idleMainLooper();
        layout(album);
        AlbumFragmentVideo video = (AlbumFragmentVideo) album.getSupportFragmentManager().findFragmentByTag("album1");
        System.out.println("video items " + video.adapter.getItemCount() + " shown " + video.isVisible());
        album.rouletteView.selectPosition(0, true);
        ShadowLooper.idleMainLooper();
        System.out.println("photo again visible " + photo.isVisible());

        // lists
        ActivityController<CHVideoListActivity> vc = Robolectric.buildActivity(CHVideoListActivity.class).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("video list items " + vc.get().fragment.adapter.getItemCount() + " title " + vc.get().titleView.getText());
        ActivityController<CHPhotoListActivity> pc = Robolectric.buildActivity(CHPhotoListActivity.class).setup();
        System.out.println("photo list items " + pc.get().fragment.adapter.getItemCount());
    }

    @Test
    public void noCamera() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
        System.setProperty("minirobot.camera", "rtsp://127.0.0.1:" + port + "/webcam");
        FPVActivity activity = Robolectric.buildActivity(FPVActivity.class).setup().get();
        for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(30); }
        System.out.println("dialog " + ShadowDialog.getLatestDialog() + " previewing " + activity.fpvFragment.isPreviewing);
        activity.fpvFragment.photoButton.performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.clearProperty("minirobot.camera");
    }

    @Test
    public void menu() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        MenuFragmentFPV menu = new MenuFragmentFPV();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        layout(host);
        System.out.println("menu items " + menu.adapter.getItemCount() + " children " + menu.recyclerView.getChildCount());
        menu.recyclerView.getChildAt(1).performClick();
        System.out.println("next " + shadowOf(host).getNextStartedActivity());
        menu.recyclerView.getChildAt(2).performClick();
        System.out.println("next " + shadowOf(host).getNextStartedActivity());
        com.robot.td.minirobot.base.MyApplication.getInstance().usbService = new com.robot.td.minirobot.presenter.service.UsbService();
        menu.recyclerView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("dialog " + ShadowDialog.getLatestDialog() + " next " + shadowOf(host).getNextStartedActivity());
    }

    static void layout(FragmentActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1600, 900);
    }
}
