/*
 * Tests CHAllMenuActivity opened through MenuStart, with StubServer serving the server side and
 * the chosen spec read back through MenuStart.spec's JSON. The model list fragment keeps its
 * groups in modelGroups, indexed by selectedGroup, and the tabs and buttons switch that index.
 * Made models come from DBUtils3_0 rows, which two tests clear first. Other tests cover the add
 * dialogs, saving a new program from the vertical block editor, unpacking scratch resources, the
 * update offer, the one-time language tip, button navigation, the order of permission requests and
 * leaving with two back presses.
 */
package com.robot.td.minirobot.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHHorizontalBlockActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachingVideoActivity;
import com.robot.td.minirobot.ui.fragment.menu.CHAllModelListFragment;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class MainMenuTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Keeps list order, so comparisons with formNames check order as well as content.
     */
    private static List<String> names(List<ModelBean> models) {
        List<String> names = new ArrayList<>();
        for (ModelBean model : models) names.add(model.getName());
        return names;
    }

    /**
     * Names of the Forms of Types[type] in the spec JSON, in order; a type beyond the array throws
     * JSONException.
     */
    private static List<String> formNames(int type) throws Exception {
        JSONArray forms = MenuStart.spec.getJson().getJSONArray("Types").getJSONObject(type).getJSONArray("Forms");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < forms.length(); i++) names.add(forms.getJSONObject(i).getString("Name"));
        return names;
    }

    @Test
    public void theModelListShowsTheChosenTypeAndTheTabsSwitchGroups() throws Exception {
        // The lambda given to open asks for a spec with exactly two Types. The shown group must
        // then list the first type's forms in order, and the official button must carry that
        // type's name.
        CHAllMenuActivity activity = MenuStart.open(s -> s.optJSONArray("Types").length() == 2).get();
        CHAllModelListFragment fragment = activity.modelListFragment;
        assertEquals(formNames(0), names(fragment.modelGroups.get(fragment.selectedGroup)));
        assertEquals(formNames(0).size(), fragment.adapter.getItemCount());
        assertEquals(MenuStart.spec.getJson().getJSONArray("Types").getJSONObject(0).getString("Name"), activity.mOfficialBtn.getText().toString());

        // The second type has a tab of its own beside the first one's.
        MenuStart.click(tabNamed(activity, MenuStart.spec.getJson().getJSONArray("Types").getJSONObject(1).getString("Name")));
        assertEquals(formNames(1), names(fragment.modelGroups.get(fragment.selectedGroup)));
        assertEquals(View.INVISIBLE, activity.addBtn.getVisibility());

        // mCreateBtn selects group 0, the user's creations, with addBtn and editBtn visible;
        // mOfficialBtn then brings back the first type.
        MenuStart.click(activity.mCreateBtn);
        assertEquals(0, fragment.selectedGroup);
        assertEquals(View.VISIBLE, activity.addBtn.getVisibility());
        assertEquals(View.VISIBLE, activity.editBtn.getVisibility());
        MenuStart.click(activity.mOfficialBtn);
        assertEquals(formNames(0), names(fragment.modelGroups.get(fragment.selectedGroup)));
    }

    /**
     * Finds the tab beside mOfficialBtn whose text equals text. Every child of that row is cast to
     * TextView, and a row with no match throws AssertionError.
     */
    private static View tabNamed(CHAllMenuActivity activity, String text) {
        ViewGroup row = (ViewGroup) activity.mOfficialBtn.getParent();
        for (int i = 0; i < row.getChildCount(); i++)
            if (((TextView) row.getChildAt(i)).getText().toString().equals(text)) return row.getChildAt(i);
        throw new AssertionError("no tab " + text);
    }

    @Test
    public void aMadeModelIsShownInMyCreationsAndCanBeDeleted() throws Exception {
        // Clearing all modes first makes My Crane the only made model, so it sits at index 0.
        for (ModeBean mode : DBUtils3_0.getAllModes()) DBUtils3_0.deleteModeByName(mode.getName());
        ModeBean made = new ModeBean();
        made.setName("My Crane");
        made.setIcon(R.drawable.icon_program);
        DBUtils3_0.insertMode(made);
        final CHAllMenuActivity activity = MenuStart.open().get();
        final CHAllModelListFragment fragment = activity.modelListFragment;
        MenuStart.click(activity.mCreateBtn);
        assertEquals(List.of("My Crane"), names(fragment.modelGroups.get(0)));

        // Edit mode marks the models checked; the wait is for the RecyclerView to lay out row 0 so
        // its delete icon can be clicked.
        MenuStart.click(activity.editBtn);
        assertTrue(fragment.modelGroups.get(0).get(0).isChecked());
        Loop.until(() -> fragment.layoutManager.findViewByPosition(0) != null);
        MenuStart.click(fragment.layoutManager.findViewByPosition(0).findViewById(R.id.iv_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message is delete_mode followed directly by the model name.
        assertEquals(activity.getString(R.string.delete_mode) + "My Crane",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        MenuStart.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming removes the row from DBUtils3_0 and the model from the shown group, then
        // toasts delete_success.
        assertTrue(DBUtils3_0.getAllModes().isEmpty());
        assertTrue(fragment.modelGroups.get(0).isEmpty());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddButtonOffersANewBlockProgramOrANewControlModel() throws Exception {
        CHAllMenuActivity activity = MenuStart.open().get();
        MenuStart.click(activity.mCreateBtn);
        // addBtn shows a two-option dialog, where left starts a block program and right a control
        // model through SelectModeIconActivity.
        MenuStart.click(activity.addBtn);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.two_option_add), ((TextView) add.findViewById(R.id.optionTitle)).getText().toString());
        MenuStart.click(add.findViewById(R.id.leftBtn));
        // A new program: the block editor choice, whose left button opens the horizontal editor.
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn));
        assertEquals(CHHorizontalBlockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The add dialog is opened again, and the latest dialog is now the new two-option one.
        MenuStart.click(activity.addBtn);
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn));
        assertEquals(SelectModeIconActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewProgramAfterASavedProgramsCardIsSavedAsASecondRow() throws Exception {
        // Starts from a single saved program, First, whose vertical program is forward.
        for (ModeBean mode : DBUtils3_0.getAllModes()) DBUtils3_0.deleteModeByName(mode.getName());
        ModeBean first = new ModeBean();
        first.setName("First");
        first.setIcon(R.drawable.icon_program);
        first.setVerticalProgram("forward");
        DBUtils3_0.insertMode(first);
        CHAllMenuActivity activity = MenuStart.open().get();
        CHAllModelListFragment fragment = activity.modelListFragment;
        MenuStart.click(activity.mCreateBtn);
        Loop.until(() -> fragment.layoutManager.findViewByPosition(0) != null);
        CHModelItemView card = (CHModelItemView) fragment.layoutManager.findViewByPosition(0);
        // The Program button's place among the card's three buttons is not fixed, so each button
        // is matched by its text.
        for (TextView button : new TextView[]{card.leftButton, card.centerButton, card.rightButton})
            if (button.getText().toString().equals(activity.getString(R.string.program))) MenuStart.click(button);
        // closeBtn closes the dialog the Program button opened before the add flow starts.
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn));
        MenuStart.click(activity.addBtn);
        // Left in the add dialog chooses a program, and right in the editor choice opens
        // CHVerticalBlockActivity.
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn));
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn));

        // The editor is built from the intent the menu started, and loadProgramFromIntent reads
        // that intent.
        CHVerticalBlockActivity editor = Robolectric.buildActivity(CHVerticalBlockActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        editor.loadProgramFromIntent();
        editor.presenter.release();
        ShadowWebView page = shadowOf((WebView) editor.tbsWebView.getView());
        ((CHVerticalBlockActivity.JsVerticalInterface) page.getJavascriptInterface("jsCallJavaInterface")).onSaveCode("turn left");
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The result carries program_icon; after idling, the name is typed and the save dialog is
        // confirmed.
        shadowOf(editor).receiveResult(pick, 0, new Intent().putExtra("program_icon", "icon_car"));
        MenuStart.idle(100);
        editor.nameEditText.setText("Second");
        MenuStart.click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Two rows, with First still holding forward, show that the new program went to a row of
        // its own instead of overwriting the card it followed.
        assertEquals(2, DBUtils3_0.getAllModes().size());
        assertEquals("forward", DBUtils3_0.getModeByName("First").getVerticalProgram());
        assertEquals("turn left", DBUtils3_0.getModeByName("Second").getVerticalProgram());
    }

    @Test
    public void theScratchResourcesAreUnpackedOncePerVersion() throws Exception {
        final CHAllMenuActivity activity = MenuStart.open().get();
        // The menu stores the app version under scratch_resource once it has unpacked, so the wait
        // ends when this version's files are in place.
        Loop.until(() -> Utils.getVersionName().equals(SpUtils.getString("scratch_resource", "")));
        assertTrue(new File(DownLoadUtils.getInternalFile(activity, "scratch_resource"), "scratch_resource/blocks-only-ai.html").isFile());
    }

    @Test
    public void aNewerServerVersionOffersTheAppStoreAndAnOlderOneNothing() throws Exception {
        // The server's newest version is 1.10.0; the app is 1.0.0.
        CHAllMenuActivity activity = MenuStart.open().get();
        // Waits for the update dialog, whose message ends with the current version, ==> and the
        // newest version.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().endsWith("1.0.0 ==> 1.10.0"));
        MenuStart.click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // With no activity able to handle the store intent, the positive button toasts no_browser.
        assertEquals(activity.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());

        // With a browser the store page opens.
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(activity.appStoreUrl));
        // A ResolveInfo registered for the same ACTION_VIEW intent makes the store URL resolvable.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        // Clearing the recorded dialogs lets the wait below see only the dialog from the next
        // fetchUpdateInfo.
        ShadowDialog.reset();
        activity.fetchUpdateInfo();
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        MenuStart.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Versions compare as numbers: 1.9.0 is older than 1.10.0.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9.0";
        ShadowDialog.reset();
        activity.fetchUpdateInfo();
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().endsWith("1.9.0 ==> 1.10.0"));

        // An app newer than the server's version is offered nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.0.0";
        ShadowDialog.reset();
        activity.fetchUpdateInfo();
        // With no dialog to wait for, the looper is idled for 1500 ms, and no dialog may appear in
        // that time.
        MenuStart.idle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLanguageChangedTipIsShownOnce() throws Exception {
        // Setting the flag true makes the menu show the tip and clear the flag.
        SpUtils.putBoolean("CHANGE_LANG_TIP", true);
        CHAllMenuActivity activity = MenuStart.open().get();
        boolean tipShown = false;
        // Other dialogs, such as the update offer, can be shown after the tip, so every shown
        // dialog is searched instead of the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            tipShown |= message != null && message.getText().toString().equals(activity.getString(R.string.CHANGE_LANG_TIP));
        }
        assertTrue(tipShown);
        assertFalse(SpUtils.getBoolean("CHANGE_LANG_TIP", false));
    }

    @Test
    public void theButtonsOpenTeachingVideosKitSelectionAndSettings() throws Exception {
        // The lambda asks for a spec with a non-empty TariffId, which the teach button must pass
        // on as an extra.
        CHAllMenuActivity activity = MenuStart.open(s -> s.optString("TariffId").length() > 0).get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(View.VISIBLE, activity.mTeachBtn.getVisibility());
        MenuStart.click(activity.mTeachBtn);
        Intent teach = shadow.getNextStartedActivity();
        assertEquals(CHTeachingVideoActivity.class.getName(), teach.getComponent().getClassName());
        assertEquals(MenuStart.spec.getJson().getString("TariffId"), teach.getStringExtra("TariffId"));
        MenuStart.click(activity.mSwitchingkitBtn);
        assertEquals(CHFirstExternalActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        MenuStart.click(activity.settingBtn);
        assertEquals(CHSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordAudioThenStorageAreAskedInTurn() throws Exception {
        CHAllMenuActivity activity = MenuStart.open().get();
        // RECORD_AUDIO is asked for first, alone, with request code 2.
        ShadowActivity.PermissionsRequest audio = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, audio.requestCode);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), List.of(audio.requestedPermissions));
        // Granting in the shadow application and reporting result 0 (PERMISSION_GRANTED) lets the
        // menu move on to request code 3 for both storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(2, audio.requestedPermissions, new int[]{0});
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, storage.requestCode);
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(storage.requestedPermissions));
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        ActivityController<CHAllMenuActivity> controller = MenuStart.open();
        CHAllMenuActivity activity = controller.get();
        // The first back press shows press_the_exit_again and keeps the activity; a second press
        // shortly after finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MenuStart.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_the_exit_again), ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
