/*
 * Checks that the main menu's extra button starts CHMenuActivity. It then checks that tapping each
 * child of the roulette view shows the matching fragment in R.id.fg_menu and the presenter's
 * matching title.
 */
package com.robot.td.minirobot.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.CHMenuActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentFPV;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentScratch;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class SectionMenuTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void theExtraButtonOpensTheSectionMenuAndEachSectionOpens() throws Exception {
        CHAllMenuActivity menu = MenuStart.open().get();
        // The button must be visible for the default kit and specification that MenuStart.open
        // chooses.
        assertEquals(View.VISIBLE, menu.extraBtn.getVisibility());
        MenuStart.click(menu.extraBtn);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(CHMenuActivity.class.getName(), open.getComponent().getClassName());

        CHMenuActivity sections = Robolectric.buildActivity(CHMenuActivity.class, open).setup().get();
        // Indexed by roulette child position: child 0 shows Control, child 3 shows FPV, and so on.
        Class<?>[] shown = {MenuFragmentControl.class, MenuFragmentScratch.class, MenuFragmentTutorial.class,
                MenuFragmentFPV.class, MenuFragmentSettings.class};
        // Visiting positions out of order makes each tap switch from a different section, and the
        // trailing 0 returns to a section already shown once.
        for (int position : new int[]{0, 3, 1, 4, 2, 0}) {
            MenuStart.click(sections.rouletteView.getChildAt(position));
            assertTrue(shown[position].isInstance(sections.getSupportFragmentManager().findFragmentById(R.id.fg_menu)));
            // The title text must equal the presenter's title at the same position.
            assertEquals(sections.presenter.titles.get(position), sections.titleView.getText().toString());
        }
    }
}
