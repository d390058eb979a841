package com.robot.td.minirobot.tmpscratch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.activity.scratch.*;
import com.robot.td.minirobot.utils.share.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchTmpSmokeTest {
    @Test
    public void vertical() {
        ActivityController<CHVerticalBlockActivity> c = Robolectric.buildActivity(CHVerticalBlockActivity.class).setup();
        CHVerticalBlockActivity a = c.get();
        assertNotNull(a.tbsWebView);
        assertNotNull(a.mNumberPicker);
        a.tbsWebView.callJsFunction("window.x", "a'b\"c");
        ShadowLooper.idleMainLooper();
        System.out.println("LAST JS: " + Shadows.shadowOf(findSys(a.tbsWebView)).getLastEvaluatedJavascript());
        System.out.println("URL: " + Shadows.shadowOf(findSys(a.tbsWebView)).getLastLoadedUrl());
        c.pause().stop().destroy();
    }

    static android.webkit.WebView findSys(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.webkit.WebView w = findSys(g.getChildAt(i)); if (w != null) return w; }
        }
        return null;
    }

    @Test
    public void horizontal() {
        ActivityController<CHHorizontalBlockActivity> c = Robolectric.buildActivity(CHHorizontalBlockActivity.class).setup();
        System.out.println("H URL: " + Shadows.shadowOf(findSys(c.get().tbsWebView)).getLastLoadedUrl());
        c.pause().stop().destroy();
    }

    @Test
    public void ai() {
        ActivityController<CHAIBlockActivity> c = Robolectric.buildActivity(CHAIBlockActivity.class).setup();
        assertNotNull(c.get().mCameraView);
        System.out.println("AI URL: " + Shadows.shadowOf(findSys(c.get().tbsWebView)).getLastLoadedUrl());
        c.pause().stop().destroy();
    }

    @Test
    public void lists() {
        Robolectric.buildActivity(CHBlocklyProgramActivity.class).setup();
        Robolectric.buildActivity(CHBlocklyPracticeActivity.class).setup();
    }

    @Test
    public void qr() {
        ActivityController<CHQRCodeScanActivity> c = Robolectric.buildActivity(CHQRCodeScanActivity.class).setup();
        c.get().zBarView.scanText("RobotMakeStart1.2.3.4:5");
        ShadowLooper.idleMainLooper();
        assertTrue(c.get().isFinishing());
        assertEquals("RobotMakeStart1.2.3.4:5", Shadows.shadowOf(c.get()).getResultIntent().getStringExtra("QR_CODE"));
    }

    @Test
    public void share() throws Exception {
        ActivityController<CHVerticalBlockActivity> c = Robolectric.buildActivity(CHVerticalBlockActivity.class).setup();
        CHCodeShareServerUtil.startServer(c.get(), "hello program ü");
        ShadowLooper.idleMainLooper();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        String text = null;
        android.widget.ImageView iv = findImage(d.getWindow().getDecorView());
        text = iv.getContentDescription().toString();
        System.out.println("QR: " + text);
        final String[] got = new String[1];
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(c.get()).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context x, Intent i) { got[0] = i.getStringExtra("MESSAGE"); }
        }, new android.content.IntentFilter("BROADCAST_ACTION"));
        CHCodeShareClientUtil.startClient(c.get(), text.substring(14));
        for (int i = 0; i < 50 && got[0] == null; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        assertEquals("hello program ü", got[0]);
        CHCodeShareServerUtil.stopServer();
    }

    static android.widget.ImageView findImage(android.view.View v) {
        if (v instanceof android.widget.ImageView && v.getContentDescription() != null) return (android.widget.ImageView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.widget.ImageView w = findImage(g.getChildAt(i)); if (w != null) return w; }
        }
        return null;
    }
}
