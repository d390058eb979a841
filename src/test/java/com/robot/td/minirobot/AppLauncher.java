/*
 * Starts the app under Robolectric the way a launcher would and saves a picture of the first
 * screen shown. The stub server comes up before the test method runs, and UsbService's real binder
 * is registered for bind calls. Optional robot and camera stubs can be started as well. The
 * activity is chosen from a system property or the manifest's launcher intent, and the main looper
 * is run in real time so that network answers arrive. The activity's window, with any showing
 * dialog centred over it, is then drawn into a PNG.
 */
package com.robot.td.minirobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.stub.camera.CameraStandIn;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of starting the app under Robolectric: the stand-in server is started, Robolectric creates
 * MyApplication and the activity from the manifest on a landscape phone screen, the main looper runs for a few
 * seconds, and the screen shown is written as a PNG. mvn -q test -Dtest=AppLauncher [-Dlaunch.activity=.ui.activity.X] [-Dlaunch.png=target/screen.png]
 * [-Dlaunch.robot=true: the robot stand-in is in Bluetooth range and its camera answers]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class AppLauncher {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property is the text "true". The rssi defaults
        // to -60 when launch.robot.rssi is unset.
        if (Boolean.getBoolean("launch.robot")) {
            RobotStandIn.start().rssi = Integer.getInteger("launch.robot.rssi", -60);
            CameraStandIn.start();
        } else if (System.getProperty("minirobot.camera") == null) {
            // Without the robot the camera's setting still points at this machine, where nothing answers.
            System.setProperty("minirobot.camera", "rtsp://127.0.0.1:7070/webcam");
        }
        // The host binds the app's services: Robolectric hands bound clients the binder given here.
        Intent usb = new Intent(app, UsbService.class);
        // setupService creates the service and runs its onCreate; bindService calls for this
        // intent then receive the binder from onBind.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(usb, usb.getComponent(),
                Robolectric.setupService(UsbService.class).onBind(usb));
        String name = System.getProperty("launch.activity", "");
        // An empty name takes the manifest's launcher activity. A leading dot is prefixed with the
        // app's package, so ".ui.X" in package p becomes "p.ui.X".
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // asSubclass throws ClassCastException when the named class is no Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // A screen past the splash is reached once the app's start-up calls have been answered.
        if (!name.isEmpty()) runMainLooper(2);
        // setup() drives create, start, postCreate, resume and visible, so the views are laid out
        // when the picture is taken.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        runMainLooper(3);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: a 1462 px wide screen with an 800 px dialog shifts it (1462 −
            // 800) / 2 = 331 px right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory; mkdirs creates the folders, such as
        // target, that are missing.
        File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppLauncher: " + type.getName() + " shown, picture written to " + png);
    }

    /** OkHttp answers on its own threads and posts to the main looper: give them real time between the steps. */
    private static void runMainLooper(int seconds) throws InterruptedException {
        // Each step advances the looper clock by 100 ms and then sleeps 100 ms, so
        // runMainLooper(3) makes 30 steps over about three seconds.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
