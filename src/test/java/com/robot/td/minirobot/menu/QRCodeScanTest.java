/*
 * Drives the QR scan flow end to end and tests the scan screen's flash button. The first test
 * opens the main menu and follows the QR button to the CHQRCodeScanActivity that the menu starts
 * for result. It feeds the camera a synthetic frame encoding a video URL, checks the scan's
 * result, hands that result back to the menu, and then checks the video player and the back key.
 * camera reaches the library's private Camera, so frames and parameters can be driven through
 * Robolectric's camera shadow.
 */
package com.robot.td.minirobot.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class QRCodeScanTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the class's tests; the scanned URL is built from this server's base
        // URL.
        StubServer.start();
    }

    /** The camera the scan screen opened. */
    private static Camera camera(CHQRCodeScanActivity scan) throws Exception {
        // Reads the library's private field by name, so renaming that field in the library breaks
        // every use of this helper.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(scan.zBarView);
    }

    /** A preview frame (NV21) of the camera's preview size showing the text as a QR code. */
    private static byte[] frameShowing(String text, Camera.Size size) throws Exception {
        // Encoding at the preview's full size makes the code fill the frame; get(x, y) is true for
        // a dark module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
        // for example, 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, which leaves a grey-scale image once the luma plane is written
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 16 : 235);
        return frame;
    }

    @Test
    public void aScannedHttpCodePlaysThatVideoAndBackClosesThePlayerFirst() throws Exception {
        // Granted first so the scan screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CHAllMenuActivity> controller = MenuStart.open();
        CHAllMenuActivity menu = controller.get();
        MenuStart.click(menu.mQRCodeBtn);
        ShadowActivity.IntentForResult request;
        do { // the menu's own permission requests are started for result too
            // Each pass takes one for-result start; intents without a component are skipped until
            // one names an activity.
            Loop.until(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
            request = shadowOf(menu).getNextStartedActivityForResult();
        } while (request.intent.getComponent() == null);
        assertEquals(CHQRCodeScanActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the menu's own intent so the scan screen starts as the menu launched it.
        CHQRCodeScanActivity scan = Robolectric.buildActivity(CHQRCodeScanActivity.class, request.intent).setup().get();
        Camera camera = camera(scan);
        String url = StubServer.baseUrl() + "/videos/intro.mp4";
        // The assertions that follow need the frame decoded and the activity finished by the time
        // this callback returns.
        shadowOf(camera).invokePreviewCallback(frameShowing(url, camera.getParameters().getPreviewSize()));
        assertTrue(scan.isFinishing());
        assertEquals(CHQRCodeScanActivity.resultCode, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(url, result.getStringExtra("QR_CODE"));

        // Delivers the scan result as if the scan screen had returned to the menu, which then
        // plays the URL in the Jzvd player.
        shadowOf(menu).receiveResult(request.intent, shadowOf(scan).getResultCode(), result);
        assertEquals(url, Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
        // Back closes the full-screen player, not the menu; a video playing is released with the menu.
        int toasts = ShadowToast.shownToastCount();
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No new toast and the menu not finishing together show that the back key was taken by the
        // player.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(menu.isFinishing());
        // Delivers the result a second time so that a video is playing when the menu is destroyed
        // below.
        shadowOf(menu).receiveResult(request.intent, shadowOf(scan).getResultCode(), result);
        controller.pause().resume().pause().stop().destroy();
        // After destroy, no player may remain current.
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void theFlashButtonTogglesTheTorch() throws Exception {
        CHQRCodeScanActivity scan = Robolectric.buildActivity(CHQRCodeScanActivity.class).setup().get();
        // Each click flips the camera's flash mode, read back from its parameters: torch after the
        // first click, off after the second.
        MenuStart.click(scan.flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(scan).getParameters().getFlashMode());
        MenuStart.click(scan.flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(scan).getParameters().getFlashMode());
    }
}
