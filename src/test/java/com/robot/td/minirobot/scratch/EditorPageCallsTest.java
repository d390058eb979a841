/*
 * Drives the vertical editor through its page bridge the way the page script would, and checks
 * what the editor does in return: overlay text, sound and music playback, speech, microphone
 * recording, robot display frames, the code dialog, prompt answers and sharing a program by QR
 * code. Each test gets a fresh editor, because JUnit builds a new instance per test and both
 * fields are set at construction. The bridge comes from that editor's web view, so calls on page
 * reach the same activity the assertions read. Results are read back from widgets, Robolectric
 * shadows and the last script the editor evaluated.
 */
package com.robot.td.minirobot.scratch;

import static com.robot.td.minirobot.scratch.Editors.bridge;
import static com.robot.td.minirobot.scratch.Editors.click;
import static com.robot.td.minirobot.scratch.Editors.dialog;
import static com.robot.td.minirobot.scratch.Editors.lastCall;
import static com.robot.td.minirobot.scratch.Editors.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity.JsVerticalInterface;
import com.robot.td.minirobot.utils.share.CHCodeShareServerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** What the vertical editor does for the page's calls: overlays, sounds, speech, microphone, robot display, code, prompts, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class EditorPageCallsTest {

    /**
     * Opened in landscape at the size in the class's Config, with an empty intent, so no saved
     * program is named.
     */
    private final CHVerticalBlockActivity editor = open(CHVerticalBlockActivity.class, new Intent());
    private final JsVerticalInterface page = bridge(editor);

    @Test
    public void showsTextAndScoreUntilTappedWhichStopsThePage() {
        // The curly quotes around the text are expected to be removed before display.
        page.showText("“Hello”");
        assertEquals("Hello", editor.showText.getText().toString());
        // The score replaces the text in the same view, formatted as the first number, " : ", then
        // the second.
        page.showScore(3, 1);
        assertEquals("3 : 1", editor.showText.getText().toString());
        assertEquals(View.VISIBLE, editor.showMsg.getVisibility());

        // Tapping the overlay both hides it and tells the page to stop every running script.
        editor.showMsg.performClick();
        assertEquals("window.clickStopAllBtn()", lastCall(editor));
        assertEquals(View.GONE, editor.showMsg.getVisibility());
    }

    @Test
    public void playsTheUnpackedSoundsAndLoopsTheMusic() throws Exception {
        // The sound files exist only after the bundled archive is unpacked into the app's files
        // directory.
        Editors.unpackPages();
        File sounds = new File(editor.getFilesDir(), "scratch_resource/scratch_resource");
        for (String file : new String[]{"sounds/pop.mp3", "music/tune.mp3"}) {
            // Robolectric's media player accepts only data sources it has media info for; each
            // file gets a duration of 100 and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(sounds, file).getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        page.playSound("pop");
        File pop = new File(sounds, "sounds/pop.mp3");
        assertTrue(pop.isFile());
        // playSound("pop") resolves to sounds/pop.mp3 under the unpacked folder, which the shadow
        // records as its data source.
        assertEquals(DataSource.toDataSource(pop.getPath()), shadowOf(editor.mediaPlayer).getDataSource());

        page.bgmStart("tune");
        // Background music uses the same player, with looping turned on.
        assertTrue(editor.mediaPlayer.isLooping());
        page.bgmEnd();
        assertFalse(editor.isPlaying);

        // A sound whose file can't be opened is not played.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(sounds, "sounds/gone.mp3").getPath()), new IOException("unreadable"));
        page.playSound("gone");
        // isPlaying stays false because setting the data source throws the registered IOException.
        assertFalse(editor.isPlaying);
    }

    @Test
    public void saysTheTextWithTheSpeechEngine() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric does not initialise the engine by itself, so the test reports SUCCESS to the
        // editor's listener before asking it to speak.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        page.say("Hello robot");
        assertEquals("Hello robot", shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void recordsTheMicrophoneForTheSensorLine() {
        // The permissions are granted before the call, so the recording path is the one under
        // test.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.getMicValue();
        assertTrue(editor.micEnabled);
        // Only the file name is checked, since the directory depends on the test environment.
        assertTrue(shadowOf(editor.mediaRecorder).getOutputPath().endsWith("micValue.mp4"));
    }

    @Test
    public void sendsTheLedSymbolAndTheDisplayTextToTheRobot() {
        // lastSentBytes holds the latest frame this link wrote, so each assertion sees only the
        // frame from the call just before it.
        BluetoothReciverService link = BluetoothReciverService.getInstance(editor);
        // Five rows of five cells. In the expected frame each row becomes one byte whose lowest
        // bit is the row's first cell, so "11000" becomes 0x03 and "11111" becomes 0x1F.
        page.displaySymbol("10000" + "11000" + "11100" + "11110" + "11111");
        assertArrayEquals(new byte[]{-1, -2, 7, 1, 4, 0x01, 0x03, 0x07, 0x0F, 0x1F, -3, -4}, link.lastSentBytes);
        page.displayText("Hi!");
        // The text's characters are expected in the frame unchanged and in order.
        assertArrayEquals(new byte[]{-1, -2, 5, 1, 8, 'H', 'i', '!', -3, -4}, link.lastSentBytes);
    }

    @Test
    public void showsTheCodeTheMoreMenuAskedFor() {
        page.moreBtnOnClick();
        // Idling runs the posted work that shows the popup before its item is clicked.
        Editors.idle();
        editor.onClick(editor.popupWindow.getContentView().findViewById(R.id.item_code));
        Editors.idle();
        // The code item asks the page for the code; the page's answer comes back through
        // onShowBlockCode, which the test calls itself.
        assertEquals("window.showBlockCode()", lastCall(editor));
        page.onShowBlockCode("forward\nstop");
        Dialog code = dialog();
        assertEquals("forward\nstop", ((TextView) code.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void answersThePagesPromptsWithTheDialogAndThePicker() {
        WebView view = (WebView) editor.tbsWebView.getView();
        String[] answer = new String[1];
        // The one-element array lets the lambda record the string the editor confirms the prompt
        // with.
        JsPromptResult number = new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult());
        // A prompt whose message is "number" and whose default is "7" is expected to open the
        // number picker rather than a dialog; confirming without a change answers with the
        // default.
        Editors.page(editor).getWebChromeClient().onJsPrompt(view, "", "number", "7", number);
        assertEquals(View.VISIBLE, editor.mNumberPickerLayout.getVisibility());
        editor.findViewById(R.id.bv_np_confirm).performClick();
        assertEquals("7", answer[0]);

        JsPromptResult variable = new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult());
        // A "variable" prompt opens a dialog instead, and its text field supplies the answer.
        Editors.page(editor).getWebChromeClient().onJsPrompt(view, "", "variable", "", variable);
        Dialog name = dialog();
        editor.nameEditText.setText("speed");
        click(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals("speed", answer[0]);
    }

    @Test
    public void sharesTheProgramByQrCodeAndTakesASharedOne() throws Exception {
        // The QR dialog appears some time after the call, so the test polls for it.
        page.onShareBlock("forward\nstop");
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's view carries the encoded text in its content description.
        String qr = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().getContentDescription().toString();
        assertTrue(qr.startsWith("RobotMakeStart"));

        // The same text is fed back as a scan result, with the scan activity's result code as both
        // the request and the result code, which should load the shared program into the page.
        editor.onActivityResult(CHQRCodeScanActivity.resultCode, CHQRCodeScanActivity.resultCode, new Intent().putExtra("QR_CODE", qr));
        // String.valueOf guards the poll against a null last call while nothing has been evaluated
        // yet.
        Loop.until(() -> String.valueOf(lastCall(editor)).startsWith("window.FileHelper.Open"));
        assertEquals("window.FileHelper.Open(\"forward\\nstop\")", lastCall(editor));
        // Stopped at the end so the share server does not carry into later tests.
        CHCodeShareServerUtil.stopServer();
    }
}
