/*
 * Tests the two-pane kit selection screen on the first-run path, with IsHideBack set. Moving the
 * kit list to its second kit makes the specification pane load that kit's specs. Tapping the first
 * specification stores four things in SpUtils: the kit, its chosen specification, the
 * support-control flag and the background URL. It also starts the main menu as a new task. The ids
 * asserted here are the ones StubServer serves for that kit.
 */
package com.robot.td.minirobot.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHFirstExternalFragment;
import com.robot.td.minirobot.ui.fragment.setting.CHSecondExternalFragment;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitSelectionTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void choosingAKitAndASpecificationStoresThemAndOpensTheMainMenu() throws Exception {
        // Waiting for specsLoaded lets the activity find its kit data already loaded when it is
        // created.
        Loop.until(() -> MyApplication.getInstance().specsLoaded);
        Intent intent = new Intent().putExtra("IsHideBack", true);
        final CHFirstExternalActivity activity = Robolectric.buildActivity(CHFirstExternalActivity.class, intent).setup().get();
        // The fragments appear asynchronously, so the test waits for the first before looking up
        // both.
        Loop.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.firstKitFrameLayout) != null);
        CHFirstExternalFragment kits = (CHFirstExternalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.firstKitFrameLayout);
        final CHSecondExternalFragment specs = (CHSecondExternalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.secondKitFrameLayout);

        // Scrolling to position 1 without a tap is enough for the spec pane to switch to that kit,
        // as the wait below shows.
        kits.recyclerView.scrollToPosition(1);
        // kitType alone can change before the new specs are bound, so the wait also requires a
        // view holder at position 0.
        Loop.until(() -> specs.kitType.equals("22eb7073-8fa2-4072-b04e-e104d8c4ca27") && specs.recyclerView.findViewHolderForAdapterPosition(0) != null);
        specs.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Loop.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CHAllMenuActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK together with NEW_TASK makes the main menu replace the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertEquals("22eb7073-8fa2-4072-b04e-e104d8c4ca27", SpUtils.getString("AppKitType", ""));
        // The chosen specification id is stored under the kit id as its key, so each kit keeps its
        // own choice.
        assertEquals("0b6c1d2e-2222-4a5b-9c00-000000000001", SpUtils.getString("22eb7073-8fa2-4072-b04e-e104d8c4ca27", ""));
        // The default of true in this read makes the check prove that false was actually stored.
        assertFalse(SpUtils.getBoolean("IsSupportControl", true));
        // The background is stored as an absolute URL, prefixed with the server's base URL.
        assertEquals(StubServer.baseUrl() + "/images/bg_rover.png", SpUtils.getString("BackgroundUrl", ""));
    }
}
