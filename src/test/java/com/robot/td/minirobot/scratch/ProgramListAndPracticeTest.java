/*
 * Walks the screens around the editors: the scratch menu fragment with its two tiles, the program
 * list that opens, deletes and adds saved programs, and the practice levels, where running the
 * first level's program unlocks the second. Navigation is checked through the intents the
 * application records as started. nextStarted consumes one intent per call, so assertions must
 * take them in the order they were started.
 */
package com.robot.td.minirobot.scratch;

import static com.robot.td.minirobot.scratch.Editors.bridge;
import static com.robot.td.minirobot.scratch.Editors.click;
import static com.robot.td.minirobot.scratch.Editors.dialog;
import static com.robot.td.minirobot.scratch.Editors.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyPracticeActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyProgramActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentScratch;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentPractice;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scratch menu's tiles, the saved-program list and the practice levels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class ProgramListAndPracticeTest {

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theScratchMenuOpensTheProgramListAndThePractice() {
        // The menu fragment needs a host activity; replaceFragment attaches it so its adapter is
        // built.
        CHBGFrameLayoutActivity host = Robolectric.buildActivity(CHBGFrameLayoutActivity.class).setup().get();
        MenuFragmentScratch menu = new MenuFragmentScratch();
        host.replaceFragment(menu);
        assertEquals(2, menu.adapter.getItemCount());
        // A null view is enough because only the position decides: 0 opens the program list and 1
        // the practice screen.
        menu.adapter.itemClickListener.onItemClick(null, 0);
        assertEquals(CHBlocklyProgramActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.adapter.itemClickListener.onItemClick(null, 1);
        assertEquals(CHBlocklyPracticeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void listsOpensDeletesTheSavedProgramsAndStartsANewOne() {
        // Two modes with a vertical program are stored before the list screen is built, so it
        // reads them during setup.
        for (String name : new String[]{"Car A", "Car B"}) {
            ModeBean mode = new ModeBean();
            mode.setName(name);
            mode.setIcon(0);
            mode.setVerticalProgram("forward");
            DBUtils3_0.insertMode(mode);
        }
        CHBlocklyProgramActivity screen = Robolectric.buildActivity(CHBlocklyProgramActivity.class).setup().get();
        ScratchFragmentProgram list = screen.programFragment;
        List<String> names = new ArrayList<>();
        // Names are collected in list order, so indexOf gives each program's position in the list.
        for (ModelBean model : list.models) names.add(model.getName());
        assertTrue(names.containsAll(Arrays.asList("Car A", "Car B")));

        // The second argument is empty; the started editor is expected to carry the name in
        // program_name.
        list.modelListener.onItemClick(names.indexOf("Car B"), "");
        assertEquals("Car B", nextStarted().getStringExtra("program_name"));

        // Edit mode marks the items, and the first item is expected to be checked.
        screen.editBtn.performClick();
        assertTrue(list.models.get(0).isChecked());
        // Deleting asks for confirmation first; only after the positive button is the mode gone
        // from both the database and the list.
        list.modelListener.onDelete(names.indexOf("Car A"));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(DBUtils3_0.getModeByName("Car A"));
        // Compared with the earlier count rather than a fixed number, since the database may hold
        // other modes.
        assertEquals(names.size() - 1, list.models.size());

        screen.addBtn.performClick();
        Intent fresh = nextStarted();
        assertEquals(CHVerticalBlockActivity.class.getName(), fresh.getComponent().getClassName());
        // A new program is started with no program_name, so the editor opens empty.
        assertNull(fresh.getStringExtra("program_name"));
    }

    @Test
    public void solvingLevelOneUnlocksLevelTwo() {
        ActivityController<CHBlocklyPracticeActivity> controller = Robolectric.buildActivity(CHBlocklyPracticeActivity.class).setup();
        ScratchFragmentPractice levels = (ScratchFragmentPractice) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.bgFrameLayout);
        // Position 1 is level two, still locked, so a toast is shown instead of an activity.
        levels.adapter.itemClickListener.onItemClick(null, 1);
        assertEquals(text(R.string.model_not_unlock), ShadowToast.getTextOfLatestToast());

        levels.adapter.itemClickListener.onItemClick(null, 0);
        Intent level = nextStarted();
        // -1 as the default tells a missing extra apart from level 0.
        assertEquals(0, level.getIntExtra("hint_program", -1));
        CHVerticalBlockActivity editor = Editors.open(CHVerticalBlockActivity.class, level);
        ((CHVerticalBlockActivity.JsVerticalInterface) bridge(editor)).onRunCode("forward");
        // Idling lets the posted toast appear before its text is read.
        Editors.idle();
        assertEquals(text(R.string.unlock_a_model), ShadowToast.getTextOfLatestToast());

        // The practice screen is paused and resumed before the check, so the level list reflects
        // the new unlock.
        controller.pause().resume();
        assertFalse(levels.practices.get(1).isLocked());
    }
}
