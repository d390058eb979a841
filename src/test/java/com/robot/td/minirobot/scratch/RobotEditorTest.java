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

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.stub.robot.RobotStandIn;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity.JsVerticalInterface;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The vertical editor with the robot stand-in connected: sensor feed and debug line, run, stop and upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class RobotEditorTest {

    /**
     * Started anew for every test in connect.
     */
    RobotStandIn robot;
    CHVerticalBlockActivity editor;
    JsVerticalInterface page;

    @BeforeClass
    public static void startServer() {
        // The stub server is started once for the whole class.
        StubServer.start();
    }

    @Before
    public void connect() throws Exception {
        BluetoothReciverService.instance = null;
        robot = RobotStandIn.start();
        // The sensor test looks for these values, 12 and 34, in the page call and in the sensor
        // text.
        robot.rssi = -40;
        robot.sensor1 = 12;
        robot.sensor2 = 34;
        // Debug mode is switched on before the editor opens; the first test expects the debug line
        // to fill.
        SpUtils.putBoolean("debug_model", true);
        editor = open(CHVerticalBlockActivity.class, new Intent());
        page = bridge(editor);
        BluetoothReciverService link = BluetoothReciverService.getInstance(editor);
        // Both the link and the application flag must be ready before the program is loaded.
        Loop.until(() -> link.connected && MyApplication.getInstance().enabled);
        editor.loadProgramFromIntent();
    }

    @After
    public void disconnect() {
        editor.presenter.release();
        robot.stop();
        BluetoothReciverService.getInstance(editor).stopConnect();
    }

    /** Waits for the dialog after the one given to say the program was uploaded. */
    static void untilUploaded(Dialog before) throws InterruptedException {
        // Comparing with the given dialog keeps the confirmation that started the upload from
        // matching, even if its message were the same.
        Loop.until(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != before && shown.isShowing() && message(shown).equals(text(R.string.the_program_was_uploaded));
        });
    }

    static boolean sent(List<byte[]> writes, byte[] packet) {
        // Writes are compared byte for byte, and a match anywhere in the list counts.
        for (byte[] write : writes) if (Arrays.equals(write, packet)) return true;
        return false;
    }

    @Test
    public void feedsTheSensorsToThePageAndSendsTheRunningProgramsControls() throws Exception {
        Loop.until(() -> String.valueOf(lastCall(editor)).startsWith("window.BlockDefinition.setSensorValue(\"0#12#34#"));
        assertTrue(editor.showSensorText.getText().toString().contains("12"));
        Loop.until(() -> editor.mTvReciver.getText().length() > 0);

        byte[] go = {-1, -2, 9, 1, 2, 100, 100, 0, 0, 0, 0, 0, -3, -4};
        page.runBtnOnClick();
        // A copy is handed over, so anything the app does to the array can't change the expected
        // packet.
        page.onControlDataUpdate(go.clone());
        Loop.until(() -> sent(robot.writes(), go));
        page.stopBtnOnClick();
        // Stop sends the same frame with every byte between the first five and the last two set to
        // zero.
        Loop.until(() -> sent(robot.writes(), new byte[]{-1, -2, 9, 1, 2, 0, 0, 0, 0, 0, 0, 0, -3, -4}));
    }

    @Test
    public void uploadsTheProgramAfterTheRobotTakesTheHeader() throws Exception {
        page.moreBtnOnClick();
        Editors.idle();
        editor.onClick(editor.popupWindow.getContentView().findViewById(R.id.item_upload));
        Dialog confirm = dialog();
        assertEquals(text(R.string.upload_the_program_to_SuperBot), message(confirm));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, editor.uploadTipView.getVisibility());

        // Writes made before the upload are skipped by starting from this count.
        int before = robot.writes().size();
        // The line " turn left " carries spaces that the expected program below no longer has.
        page.onUploadBlockCode("forward\n turn left \nforward\nwait 1\nstop");
        untilUploaded(confirm);
        assertEquals(View.GONE, editor.uploadTipView.getVisibility());

        // The header (length 43, checksum), then the program in writes of at most 18 bytes, then the trailer.
        byte[] program = "forward\nturn left\nforward\nwait 1\nstop\n\n\n\n\n\n".getBytes();
        List<byte[]> writes = robot.writes().subList(before, robot.writes().size());
        int sum = 0;
        for (byte b : program) sum += b;
        // The checksum is the low eight bits of the byte sum. The 43 is 8 for "forward\n", 10 for
        // "turn left\n", 8, 7 for "wait 1\n", 5 for "stop\n" and five more newlines.
        byte[] header = {-1, -2, 5, 2, 0, (byte) program.length, 1, (byte) sum, -3, -4};
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The header may be sent more than once, so the cursor skips to its first copy and then
        // past every repeat before reading program data.
        int at = 0;
        while (!Arrays.equals(writes.get(at), header)) at++;
        while (Arrays.equals(writes.get(at), header)) at++;
        // Chunks are joined until they cover the program; a chunk running past its end makes the
        // final comparison fail.
        for (; data.size() < program.length; at++) {
            assertTrue(writes.get(at).length <= 18);
            data.write(writes.get(at));
        }
        assertArrayEquals(program, data.toByteArray());
        // The write right after the program is expected to be five newlines.
        assertArrayEquals("\n\n\n\n\n".getBytes(), writes.get(at));
    }

    @Test
    public void uploadsToARobotWhoseStatusFramesCarryNoState() throws Exception {
        // The old 10-byte status frames never report state 2, so the header goes out once and the program follows.
        robot.statusLength = 10;
        // Upload starts only once the app reports protocol version 0 for the shorter frames.
        Loop.until(() -> MyApplication.getInstance().protocolVersion == 0);
        // The latest dialog before the upload, possibly null, is the one the wait must see
        // replaced.
        Dialog before = ShadowDialog.getLatestDialog();
        page.onUploadBlockCode("forward\nstop");
        untilUploaded(before);
        // The program is expected as a single write: the lines followed by six newlines, as in the
        // other upload.
        assertTrue(sent(robot.writes(), "forward\nstop\n\n\n\n\n\n".getBytes()));
    }
}
