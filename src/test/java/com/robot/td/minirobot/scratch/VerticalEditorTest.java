/*
 * Checks the vertical editor's own life cycle: opening the unpacked page with an empty program,
 * saving a new program through the icon picker and the name dialog, and reopening it by name. It
 * also covers opening a catalogue model's program that can't be saved over, leaving through the
 * exit dialog, running without a robot and refusing an oversized upload. Each test opens its own
 * editor, and those that load a program release the presenter afterwards. The catalogue test waits
 * for the application's specification lists before it picks a model.
 */
package com.robot.td.minirobot.scratch;

import static com.robot.td.minirobot.scratch.Editors.bridge;
import static com.robot.td.minirobot.scratch.Editors.click;
import static com.robot.td.minirobot.scratch.Editors.dialog;
import static com.robot.td.minirobot.scratch.Editors.lastCall;
import static com.robot.td.minirobot.scratch.Editors.message;
import static com.robot.td.minirobot.scratch.Editors.open;
import static com.robot.td.minirobot.scratch.Editors.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

/** Opening, saving, reopening, leaving, running and stopping the vertical editor; the upload size limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class VerticalEditorTest {

    @BeforeClass
    public static void startServer() {
        // Started once, before any test in the class.
        StubServer.start();
    }

    @Test
    public void opensTheUnpackedPageWithANewProgram() throws Exception {
        Editors.unpackPages();
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
        // The loaded URL is a file URI into the unpacked folder, so the page itself can be read
        // back from disk.
        String page = new String(Files.readAllBytes(new File(URI.create(Editors.page(editor).getLastLoadedUrl())).toPath()));
        assertTrue(page.contains("blocks.js"));

        editor.loadProgramFromIntent();
        // With no program named, the editor asks the page to start loading a new program.
        assertEquals("window.FileHelper.LoadingStart()", lastCall(editor));
        editor.presenter.release();
    }

    @Test
    public void savesANewProgramUnderAnIconAndANameThenReopensIt() {
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
        CHVerticalBlockActivity.JsVerticalInterface page = bridge(editor);
        // A program with no name yet starts the icon picker for a result before any name is asked
        // for.
        page.onSaveCode("forward\nturn left\n");
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectModeIconActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("Select_Icon_Type", 0));
        // The picker's answer is delivered with result code 0 and the chosen icon, and the name
        // dialog follows.
        shadowOf(editor).receiveResult(pick, 0, new Intent().putExtra("program_icon", "icon_car"));
        Dialog name = dialog();
        editor.nameEditText.setText("My car");
        click(name, DialogInterface.BUTTON_POSITIVE);

        ModeBean saved = DBUtils3_0.getModeByName("My car");
        assertEquals("forward\nturn left\n", saved.getVerticalProgram());
        assertEquals("icon_car", saved.getIconStr());
        // Saving is expected to also store six shortcut rows under the program's name.
        assertEquals(6, DBUtils3_0.getShortcutsByName("My car").size());

        // Reopening by name hands the saved text to the page with each newline escaped as \n.
        CHVerticalBlockActivity reopened = open(CHVerticalBlockActivity.class, new Intent().putExtra("program_name", "My car"));
        reopened.loadProgramFromIntent();
        assertEquals("window.FileHelper.Open(\"forward\\nturn left\\n\")", lastCall(reopened));
        reopened.presenter.release();
    }

    @Test
    public void opensACatalogueModelsProgramReadOnly() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The specification lists are filled asynchronously, so the test waits before reading
        // them.
        Loop.until(() -> app.specsLoaded);
        JSONObject form = null;
        // Kits are searched in order until one has a form with a non-empty ScratchUrl, and within
        // a kit the last such form wins. The search needs at least one such form; otherwise
        // get(kit) runs past the end and throws.
        for (int kit = 0; form == null; kit++) {
            JSONArray types = app.specificationLists.get(kit).get(0).getJson().getJSONArray("Types");
            for (int i = 0; i < types.length(); i++) {
                JSONArray forms = types.getJSONObject(i).getJSONArray("Forms");
                for (int j = 0; j < forms.length(); j++) {
                    if (!forms.getJSONObject(j).getString("ScratchUrl").isEmpty()) form = forms.getJSONObject(j);
                }
            }
        }
        // The form's name, default program address and update time are passed to the editor the
        // way a catalogue model would open it.
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent()
                .putExtra("program_name", form.getString("Name"))
                .putExtra("DEFAULT_PROGRAM", form.getString("ScratchUrl"))
                .putExtra("Update_Time", form.getString("UpdateTime")));
        editor.loadProgramFromIntent();
        editor.presenter.release();
        // The default program arrives later, so the test polls for the Open call.
        Loop.until(() -> String.valueOf(lastCall(editor)).startsWith("window.FileHelper.Open"));
        // Here the program is passed percent-encoded, %0A for a newline and %20 for a space,
        // unlike a saved program.
        assertEquals("window.FileHelper.Open(\"forward%0Aturn%20left%0Aforward\")", lastCall(editor));

        ((CHVerticalBlockActivity.JsVerticalInterface) bridge(editor)).onSaveCode("forward");
        // A catalogue program isn't saved; the editor shows the default-program notice instead.
        assertEquals(text(R.string.DefaultProgramTip), message(dialog()));
    }

    @Test
    public void leavesAfterTheExitChoice() {
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
        ((CHVerticalBlockActivity.JsVerticalInterface) bridge(editor)).onBack();
        Dialog leave = dialog();
        // The back call asks first, and only the positive button finishes the activity.
        assertEquals(text(R.string.Quick_Scratch), message(leave));
        click(leave, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void runOffersTheConnectDialogAndStopClearsTheControlBytes() {
        // Clearing the singleton leaves no connected link, so run offers the connect dialog.
        BluetoothReciverService.instance = null;
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
        CHVerticalBlockActivity.JsVerticalInterface page = bridge(editor);
        page.runBtnOnClick();
        Dialog connect = dialog();
        assertEquals(text(R.string.ble_connect_title),
                ((TextView) connect.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // The control bytes given before stop are what stop clears: stopPacket keeps the first
        // five and last two bytes and zeroes the rest.
        page.onControlDataUpdate(new byte[]{-1, -2, 9, 1, 2, 100, 100, 1, 0, 0, 0, 0, -3, -4});
        page.stopBtnOnClick();
        assertArrayEquals(new byte[]{-1, -2, 9, 1, 2, 0, 0, 0, 0, 0, 0, 0, -3, -4}, MyApplication.getInstance().stopPacket);
    }

    @Test
    public void refusesToUploadAProgramOver2600Bytes() {
        CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
        // Whole "forward\n" lines are appended until the length passes 2600; 325 lines make
        // exactly 2600, so one more gives 2608.
        StringBuilder program = new StringBuilder();
        while (program.length() <= 2600) program.append("forward\n");
        ((CHVerticalBlockActivity.JsVerticalInterface) bridge(editor)).onUploadBlockCode(program.toString());
        // A program that is too long gets a dialog, and the upload tip stays hidden, so no upload
        // starts.
        assertEquals(text(R.string.You_wrote_a_program_too_long), message(dialog()));
        assertEquals(android.view.View.GONE, editor.uploadTipView.getVisibility());
    }
}
