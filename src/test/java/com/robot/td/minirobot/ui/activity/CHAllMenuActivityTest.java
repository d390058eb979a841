package com.robot.td.minirobot.ui.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.fragment.menu.CHAllModelListFragment;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class CHAllMenuActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void showsTheModelsOfTheStoredSpecification() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        Loop.until(() -> app.specsLoaded);
        // The kit with two specifications, and its second one, as kit selection stores them.
        int kit = 0;
        while (app.specificationLists.get(kit).size() < 2) kit++;
        String kitId = app.modelList.get(kit).getFooter();
        ModelBean spec = app.specificationLists.get(kit).get(1);
        SpUtils.putString("AppKitType", kitId);
        SpUtils.putString(kitId, spec.getFooter());
        SpUtils.putBoolean("IsSupportControl", true);
        // The menu binds UsbService; Robolectric hands bound clients the binder it is given.
        Intent usb = new Intent(app, UsbService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(usb, new ComponentName(app, UsbService.class),
                Robolectric.setupService(UsbService.class).onBind(usb));

        final CHAllMenuActivity activity = Robolectric.buildActivity(CHAllMenuActivity.class).setup().get();
        final CHAllModelListFragment fragment = activity.modelListFragment;
        Loop.until(() -> fragment.adapter != null);

        List<String> shown = new ArrayList<>();
        for (ModelBean model : fragment.modelGroups.get(fragment.selectedGroup)) shown.add(model.getName());
        List<String> expected = new ArrayList<>();
        org.json.JSONObject firstType = spec.getJson().getJSONArray("Types").getJSONObject(0);
        for (int i = 0; i < firstType.getJSONArray("Forms").length(); i++)
            expected.add(firstType.getJSONArray("Forms").getJSONObject(i).getString("Name"));
        assertEquals(expected, shown);
        assertEquals(expected.size(), fragment.adapter.getItemCount());
        assertEquals(firstType.getString("Name"), activity.mOfficialBtn.getText().toString());
        // This specification has a tariff, so its teaching videos can be opened.
        assertEquals(View.VISIBLE, activity.mTeachBtn.getVisibility());
    }
}
