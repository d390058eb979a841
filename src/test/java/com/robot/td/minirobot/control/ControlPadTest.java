package com.robot.td.minirobot.control;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class ControlPadTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void explore() throws Exception {
        RobotStandIn robot = RobotStandIn.start();
        robot.rssi = -40;
        ModeBean mode = new ModeBean();
        mode.setName("Car");
        mode.setLeftIcon(1);
        mode.setInterMode1("y");
        mode.setInterOrient1("true");
        mode.setInterSwitch1(true);
        DBUtils3_0.insertMode(mode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("model_name", "Car");
        ControlActivity pad = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        System.out.println("title=" + pad.titleView.getText());
        Loop.until(() -> BluetoothReciverService.getInstance(pad).connected);
        int[] loc = new int[2];
        pad.mHvControlLeft.getLocationInWindow(loc);
        float cx = loc[0] + pad.mHvControlLeft.getWidth() / 2f, cy = loc[1] + pad.mHvControlLeft.getHeight() / 2f;
        System.out.println("stick at " + cx + "," + cy + " w=" + pad.mHvControlLeft.getWidth() + " decor=" + pad.getWindow().getDecorView().getWidth());
        long t = SystemClock.uptimeMillis();
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy - 500, 0));
        Thread.sleep(300);
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy - 500, 0));
        Thread.sleep(300);
        for (byte[] b : robot.writes()) System.out.println(Arrays.toString(b));
        robot.stop();
    }
}
