package com.robot.td.minirobot.tmpmenu2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.CHMenuActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class Shots {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(50); }
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/menu2/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @org.junit.BeforeClass
    public static void srv() { StubServer.start(); }

    @Test
    public void shots() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        Loop.until(() -> app.specsLoaded);
        String kitId = app.modelList.get(0).getFooter();
        ModelBean spec = app.specificationLists.get(0).get(0);
        SpUtils.putString("AppKitType", kitId);
        SpUtils.putString(kitId, spec.getFooter());
        SpUtils.putBoolean("IsSupportControl", true);
        Intent usb = new Intent(app, UsbService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(usb, new ComponentName(app, UsbService.class),
                Robolectric.setupService(UsbService.class).onBind(usb));
        SpUtils.putString("scratch_resource", "1.0.0");
        CHAllMenuActivity menu = Robolectric.buildActivity(CHAllMenuActivity.class).setup().get();
        shot(menu, "menu");
        shot(Robolectric.buildActivity(CHSettingActivity.class).setup().get(), "settings");
        CHMenuActivity sec = Robolectric.buildActivity(CHMenuActivity.class).setup().get();
        shot(sec, "sections");
        sec.rouletteView.getChildAt(3).performClick();
        shot(sec, "sections_fpv");
    }
}
