package com.robot.td.minirobot.ui.fragment.fpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CHFPVFragmentTest {

    @Test
    public void photoButtonSavesTheShownPictureInThePhotoFolder() throws Exception {
        // The camera: a listener on this machine that takes the player's connection.
        try (ServerSocket camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("minirobot.camera", "rtsp://127.0.0.1:" + camera.getLocalPort() + "/webcam");
            FPVActivity activity = Robolectric.buildActivity(FPVActivity.class).setup().get();
            final CHFPVFragment fragment = activity.fpvFragment;
            Loop.until(() -> fragment.isResumed() && !fragment.isPreviewing);

            fragment.photoButton.performClick();

            File[] photos = Global.getPhotoDir().listFiles();
            assertEquals(1, photos.length);
            assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);
            assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("minirobot.camera");
        }
    }
}
