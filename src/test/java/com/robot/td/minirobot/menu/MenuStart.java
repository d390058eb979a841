/*
 * Puts the app into the state the main menu expects and then launches the menu. open waits for the
 * specification catalogue, picks a kit and a specification, and writes them to SpUtils
 * preferences. It then registers a UsbService binder for the menu to bind, builds
 * CHAllMenuActivity and waits until the menu's model list has an adapter. idle and click run the
 * main looper so tests see the effects of posted work.
 */
package com.robot.td.minirobot.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The main menu as the app reaches it: catalogue from the stand-in server, a kit and specification stored as kit selection does. */
final class MenuStart {

    /**
     * The specification the last open call stored. It is null when no kit with two or more
     * specifications had one the filter accepted; open still starts the menu in that case.
     */
    static ModelBean spec;

    /** Stores the first specification (of a kit with two) that the filter accepts and starts the menu. */
    static ActivityController<CHAllMenuActivity> open(Predicate<JSONObject> specFilter) throws Exception {
        final MyApplication app = MyApplication.getInstance();
        // The kit and specification lists are read right after this, so the catalogue must have
        // arrived first.
        Loop.until(() -> app.specsLoaded);
        // Cleared so that a match from an earlier call cannot end this search.
        spec = null;
        for (int kit = 0; kit < app.modelList.size() && spec == null; kit++) {
            // Kits with zero or one specification are never chosen.
            if (app.specificationLists.get(kit).size() < 2) continue;
            for (ModelBean s : app.specificationLists.get(kit)) {
                // The inner loop does not break, so this check keeps only the first match. For
                // example, if a kit's specifications A and B are both accepted, only A is stored.
                if (spec != null || !specFilter.test(s.getJson())) continue;
                spec = s;
                String kitId = app.modelList.get(kit).getFooter();
                // The kit's footer is both the stored kit type and the key under which the chosen
                // specification's footer is stored.
                SpUtils.putString("AppKitType", kitId);
                SpUtils.putString(kitId, s.getFooter());
                SpUtils.putBoolean("IsSupportControl", app.modelList.get(kit).getJson().getBoolean("IsSupportControl"));
            }
        }
        // The menu binds UsbService; Robolectric hands bound clients the binder it is given.
        Intent usb = new Intent(app, UsbService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(usb, new ComponentName(app, UsbService.class),
                Robolectric.setupService(UsbService.class).onBind(usb));
        final ActivityController<CHAllMenuActivity> controller = Robolectric.buildActivity(CHAllMenuActivity.class).setup();
        // setup has already run create, start and resume; the adapter appears only once the menu's
        // model list is filled, which may happen in posted work.
        Loop.until(() -> controller.get().modelListFragment.adapter != null);
        return controller;
    }

    static ActivityController<CHAllMenuActivity> open() throws Exception {
        // Accepts every specification, so the first specification of the first kit with two or
        // more is used.
        return open(s -> true);
    }

    /** Runs the main looper (and lets worker threads answer) for the given milliseconds. */
    static void idle(int millis) throws InterruptedException {
        // Steps are 50 ms by integer division: idle(120) runs two steps, 100 ms, and any value
        // under 50 runs none.
        for (int i = 0; i < millis / 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives other threads wall time, which advancing the looper clock alone
            // does not.
            Thread.sleep(50);
        }
    }

    static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }
}
