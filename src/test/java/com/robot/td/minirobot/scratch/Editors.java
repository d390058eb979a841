/*
 * Holds the helpers the editor tests share: opening an editor activity, reaching its WebView
 * shadow, the bridge object the page calls and the last script the app evaluated. It also finds
 * and clicks dialogs after running the main looper's posted work. unpackPages must run before any
 * test that needs files from the unpacked archive.
 */
package com.robot.td.minirobot.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.scratch.CHWebBlockActivity;
import com.robot.td.minirobot.utils.DownLoadUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The test's side of the editors' pages: what the app asked of the page, and the page's bridge object. */
final class Editors {

    private Editors() {
    }

    /** Unpacks R.raw.scratch_resource as the main menu does on a version's first start. */
    static void unpackPages() throws InterruptedException {
        // Only a successful unzip sets the flag true, and that is what the wait below polls for.
        final AtomicBoolean done = new AtomicBoolean();
        DownLoadUtils.downloadAndUnzip(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.scratch_resource),
                "scratch_resource", success -> done.set(success));
        Loop.until(done::get);
    }

    static <T extends CHWebBlockActivity> T open(Class<T> type, Intent intent) {
        // ButterKnife's click bindings ignore clicks until a runnable posted by the last click has run; one posted
        // in an earlier test never runs.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ShadowWebView page(CHWebBlockActivity editor) {
        // The editor's web view wrapper hands back a platform WebView, whose shadow records loaded
        // URLs, evaluated scripts and registered interfaces.
        return shadowOf((WebView) editor.tbsWebView.getView());
    }

    /** The last call the app made into the page's script. */
    static String lastCall(CHWebBlockActivity editor) {
        // Returns null until the app has evaluated a script, which is why polling callers wrap it
        // in String.valueOf.
        return page(editor).getLastEvaluatedJavascript();
    }

    @SuppressWarnings("unchecked")
    static <B> B bridge(CHWebBlockActivity editor) {
        // The cast is unchecked, so a wrong target type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (B) page(editor).getJavascriptInterface("jsCallJavaInterface");
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static Dialog dialog() {
        // Idling first lets a dialog that was posted rather than shown directly become the latest
        // one.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of either kind of alert dialog. */
    static void click(Dialog dialog, int which) {
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs what the button's handler posted, so tests can assert on its effects straight away.
        idle();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
