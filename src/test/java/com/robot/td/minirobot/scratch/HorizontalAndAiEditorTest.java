/*
 * Covers the two editors other than the vertical one. The horizontal editor loads its page from
 * the app's assets and keeps its program in the mode's horizontal field. The AI editor loads a
 * page from the unpacked folder and keeps its program in the AI field. saveMode stores a named
 * mode in the database before the editor opens it through the program_name extra; each test then
 * calls loadProgramFromIntent itself and releases the presenter.
 */
package com.robot.td.minirobot.scratch;

import static com.robot.td.minirobot.scratch.Editors.bridge;
import static com.robot.td.minirobot.scratch.Editors.lastCall;
import static com.robot.td.minirobot.scratch.Editors.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.scratch.CHAIBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHHorizontalBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The horizontal editor (its asset page, saved program, pictures) and the AI editor (its page, its own program). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class HorizontalAndAiEditorTest {

    /**
     * Only the field for the editor under test is given a program; the other is passed as null.
     */
    private static void saveMode(String name, String horizontal, String ai) {
        ModeBean mode = new ModeBean();
        mode.setName(name);
        mode.setIcon(0);
        mode.setHorizontalProgram(horizontal);
        mode.setAiProgram(ai);
        DBUtils3_0.insertMode(mode);
    }

    @Test
    public void opensASavedHorizontalProgramShowsPicturesAndSavesIt() throws Exception {
        saveMode("Crane", "forward", null);
        CHHorizontalBlockActivity editor = open(CHHorizontalBlockActivity.class, new Intent().putExtra("program_name", "Crane"));
        assertEquals("file:///android_asset/HorizontalBlock/pages/index.html", Editors.page(editor).getLastLoadedUrl());
        // Opening the asset proves the page the editor loaded really exists, since the call throws
        // if it doesn't.
        editor.getAssets().open("HorizontalBlock/pages/index.html").close();
        editor.loadProgramFromIntent();
        // The horizontal editor hands a saved program over with LoadProgram, not FileHelper.Open.
        assertEquals("window.LoadProgram(\"forward\")", lastCall(editor));
        editor.presenter.release();

        CHHorizontalBlockActivity.JsInterface page = bridge(editor);
        // Picture "2" is expected to fill the image view and show the overlay; closeScreen hides
        // it again.
        page.printPicture("2");
        assertNotNull(editor.showImage.getDrawable());
        assertEquals(View.VISIBLE, editor.showMsg.getVisibility());
        page.closeScreen();
        assertEquals(View.GONE, editor.showMsg.getVisibility());

        // Saving writes straight to the mode named in the intent, replacing its horizontal
        // program.
        page.onSaveCode("forward\nstop");
        assertEquals("forward\nstop", DBUtils3_0.getModeByName("Crane").getHorizontalProgram());
    }

    @Test
    public void theAiEditorOpensItsPageAndKeepsItsOwnProgram() {
        saveMode("Robo face", null, "say hello");
        CHAIBlockActivity editor = open(CHAIBlockActivity.class, new Intent().putExtra("program_name", "Robo face"));
        assertTrue(Editors.page(editor).getLastLoadedUrl().endsWith("/scratch_resource/blocks-only-ai.html"));
        editor.loadProgramFromIntent();
        // The AI editor loads its program with FileHelper.Open, as the vertical editor does.
        assertEquals("window.FileHelper.Open(\"say hello\")", lastCall(editor));
        editor.presenter.release();

        ((CHVerticalBlockActivity.JsVerticalInterface) bridge(editor)).onSaveCode("say bye");
        // The AI editor's bridge is cast to the vertical editor's interface type, yet the save is
        // expected in the AI field.
        assertEquals("say bye", DBUtils3_0.getModeByName("Robo face").getAiProgram());
    }
}
