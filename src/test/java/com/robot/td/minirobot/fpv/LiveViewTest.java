/*
 * Exercises FPVActivity and its CHFPVFragment against CameraStandIn. The camera address comes from
 * the system property minirobot.camera when a test sets it. liveView starts the camera before
 * building the activity and waits until the fragment is resumed with no preview pending, so the
 * tests that use it begin with a running stream. The property is cleared before and after every
 * test and the camera is stopped afterwards, so one test's address or camera never reaches the
 * next. The last test reaches the same fragment through ControlActivity, with RobotStandIn linked
 * over BluetoothReciverService.
 */
package com.robot.td.minirobot.fpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.camera.CameraStandIn;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class LiveViewTest {

    /**
     * Set by liveView or directly by a test, so stopCamera can stop whichever camera was started;
     * it stays null when none was.
     */
    private CameraStandIn camera;

    @Before
    public void noCamera() {
        System.clearProperty("minirobot.camera");
    }

    @After
    public void stopCamera() throws Exception {
        if (camera != null) camera.stop();
        System.clearProperty("minirobot.camera");
    }

    private ActivityController<FPVActivity> liveView() throws Exception {
        camera = CameraStandIn.start();
        ActivityController<FPVActivity> controller = Robolectric.buildActivity(FPVActivity.class).setup();
        CHFPVFragment fragment = controller.get().fpvFragment;
        // The two conditions together mark the end of the fragment's start-up; clicking earlier
        // would act on a fragment still waiting for its preview.
        Loop.until(() -> fragment.isResumed() && !fragment.previewPending);
        return controller;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theStreamStartsOnResumeWithTheScreenKeptOn() throws Exception {
        // While streaming, the window must carry FLAG_KEEP_SCREEN_ON, and the fragment must sit in
        // the imageBG container.
        FPVActivity activity = liveView().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.fpvFragment, activity.getSupportFragmentManager().findFragmentById(R.id.imageBG));
    }

    @Test
    public void withoutTheCameraItOffersWifiSettingsAndRestartsUntilTheCameraAnswers() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so the RTSP address below points at a camera that never
        // answers.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("minirobot.camera", "rtsp://127.0.0.1:" + port + "/webcam");
        FPVActivity activity = Robolectric.buildActivity(FPVActivity.class).setup().get();
        CHFPVFragment fragment = activity.fpvFragment;
        // A snapshot taken before any frame has arrived fails with the snapshot_failure toast.
        fragment.photoButton.performClick();
        assertEquals(text(R.string.snapshot_failure), ShadowToast.getTextOfLatestToast());

        // Advances the main looper in 100 ms steps, 52 times, with a short real sleep each round
        // so the fragment's background work can run between steps; by then the not_wifi_connect
        // dialog must have been shown.
        for (int i = 0; i < 52; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.not_wifi_connect), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the system Wi-Fi settings, checked through the next intent the
        // application started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The fragment keeps retrying on its own; the wait ends once an attempt after this start
        // is answered and previewPending clears.
        camera = CameraStandIn.start();
        Loop.until(() -> !fragment.previewPending);
    }

    @Test
    public void thePhotoButtonSavesThePictureShownInThePhotoFolder() throws Exception {
        CHFPVFragment fragment = liveView().get().fpvFragment;
        // Two quick clicks must leave two files, so each snapshot gets its own name; only the
        // first file is checked for the .jpg ending and a non-zero size.
        fragment.photoButton.performClick();
        fragment.photoButton.performClick();

        File[] photos = Global.getPhotoDir().listFiles();
        assertEquals(2, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);
        assertEquals(text(R.string.snapshot_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVideoButtonRecordsWithTheTimeInTheTitleUntilTappedAgainOrPaused() throws Exception {
        ActivityController<FPVActivity> controller = liveView();
        FPVActivity activity = controller.get();
        CHFPVFragment fragment = activity.fpvFragment;
        String title = activity.titleView.getText().toString();

        // Recording starts on the main looper after the click, hence the idle before recording is
        // checked.
        fragment.videoButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.recording);
        assertEquals(text(R.string.start_video_recording), ShadowToast.getTextOfLatestToast());
        // Two one-second steps of looper time bring the title timer to "00:02", so the timer runs
        // on main-looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", activity.titleView.getText().toString());

        // The second click stops recording, shows stop_video_recording and restores the title
        // saved before recording began.
        fragment.videoButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(fragment.recording);
        assertEquals(text(R.string.stop_video_recording), ShadowToast.getTextOfLatestToast());
        assertEquals(title, activity.titleView.getText().toString());
        File[] videos = Global.getVideoDir().listFiles((dir, name) -> name.endsWith(".avi"));
        assertEquals(1, videos.length);
        // A still of the same name shows the recording in the album.
        assertTrue(new File(videos[0].getPath().replace(".avi", ".jpg")).isFile());

        // A third click starts a second recording, and pausing the activity must end it as well,
        // leaving a second .avi file.
        fragment.videoButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.recording);
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.recording);
        assertEquals(2, Global.getVideoDir().listFiles((dir, name) -> name.endsWith(".avi")).length);
        // The first file, closed by the second click, must hold data.
        assertNotEquals(0, videos[0].length());
    }

    @Test
    public void theControlPadShowsLiveViewUnderItsControlsAndItsLockThenOpensTheAlbum() throws Exception {
        // The camera, a robot in auto-connect range and a saved mode named Car must all exist
        // before ControlActivity opens with model_name Car.
        camera = CameraStandIn.start();
        BluetoothReciverService.instance = null;
        RobotStandIn robot = RobotStandIn.start();
        robot.rssi = -40;
        BluetoothReciverService link = BluetoothReciverService.getInstance(RuntimeEnvironment.getApplication());
        try {
            ModeBean mode = new ModeBean();
            mode.setName("Car");
            DBUtils3_0.insertMode(mode);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("model_name", "Car");
            ControlActivity pad = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
            // The pad's camera button is used only after the link is up and powerLevel has reached
            // 3.
            Loop.until(() -> link.connected && MyApplication.getInstance().powerLevel == 3);

            // The camera button puts CHFPVFragment into the imageBG container beneath the pad's
            // controls; the lock button then opens AlbumActivity.
            pad.mCamera.performClick();
            ShadowLooper.idleMainLooper();
            Loop.until(() -> pad.fpvFragment.isResumed() && !pad.fpvFragment.previewPending);
            assertEquals(pad.fpvFragment, pad.getSupportFragmentManager().findFragmentById(R.id.imageBG));
            pad.mIvLock.performClick();
            assertEquals(AlbumActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        } finally {
            robot.stop();
            link.stopConnect();
        }
    }
}
