/*
 * Drives the control-model screens end to end under Robolectric. The section menu opens the custom
 * control list, and the add button leads through icon selection into the model editor. The
 * editor's handle and shortcut screens write into the current mode and shortcuts held statically
 * by Global, and the name dialog then saves them through DBUtils3_0. The static helpers follow
 * each screen hop by reading the intent an activity last started and building that activity from
 * it. They also click views and idle the main looper so posted work has run before the asserts.
 * Every test gets a fresh database session, and ControlPadTest reuses tapItem.
 */
package com.robot.td.minirobot.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.Loop;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.stub.server.StubServer;
import com.robot.td.minirobot.ui.activity.CHMenuActivity;
import com.robot.td.minirobot.ui.activity.control.CHCustomControlListActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditHandleActivity;
import com.robot.td.minirobot.ui.activity.control.edit.EditModelActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectDifferencesMode;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.fragment.control.edit.EditHandleFragment;
import com.robot.td.minirobot.ui.fragment.control.icon.CHModelIconSelectFragment;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The custom control list and the editors of a control model: icon, handles, shortcuts, name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class ControlEditorsTest {

    /**
     * Started once for the whole class, so it outlives the activities each test builds and drops.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void ownDatabase() {
        // Each test's own database (the session is kept in a static field).
        DBUtils3_0.daoSession.getDatabase().close();
        // The old database is closed through the session while the field still points at it,
        // because once the field is cleared that session can no longer be reached.
        DBUtils3_0.daoSession = null;
        DBUtils3_0.initSession();
    }

    @After
    public void idle() {
        // ButterKnife re-enables clicks through the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The first kit and its first specification, as kit selection stores them. */
    static void chooseKit() throws Exception {
        // Blocks until the application reports its kit lists loaded, since modelList and
        // specificationLists are indexed right after and would be empty or missing before that.
        MyApplication app = MyApplication.getInstance();
        Loop.until(() -> app.specsLoaded);
        // Two keyed entries: the first kit's footer under AppKitType, then the first
        // specification's footer stored under that kit footer as its key, so a reader can go from
        // the kit to its specification.
        SpUtils.putString("AppKitType", app.modelList.get(0).getFooter());
        SpUtils.putString(app.modelList.get(0).getFooter(), app.specificationLists.get(0).get(0).getFooter());
    }

    /**
     * Checks that the activity last started by from targets type, then builds that activity from
     * the very same intent so its extras reach it. Robolectric hands each started intent out once,
     * so the next call sees the following one. If nothing was started, the intent is null and the
     * call fails at getComponent.
     */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The looper is idled after the click so anything the click posted has run before the caller
     * asserts or taps again.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown button of the list's item at position. */
    static void tapItem(CHScanRecyclerViewFragment list, int position) {
        // Whichever of the item's three buttons is visible gets clicked, so the caller need not
        // know which one the item's current state shows. An item with none visible gets no click
        // at all.
        CHModelItemView item = item(list, position);
        for (View button : new View[]{item.leftButton, item.centerButton, item.rightButton})
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list's item at position, once the list is laid out. */
    static CHModelItemView item(CHScanRecyclerViewFragment list, int position) {
        // Lets 100 ms of main-looper time pass so the RecyclerView has bound and placed its
        // holders. Before that, findViewHolderForAdapterPosition returns null and the next line
        // fails with a NullPointerException.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (CHModelItemView) list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static AlertDialog dialog() {
        // The most recent dialog shown anywhere in the app, cast to the AppCompat AlertDialog. A
        // platform dialog would fail the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a row of the latest dialog's list by position, counting from 0, then confirms with
     * the positive button. For example, choose(1) picks the second row.
     */
    static void choose(int item) {
        shadowOf(dialog().getListView()).performItemClick(item);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     * The loop condition also guards the cast, so a leaf that is neither an EditText nor a
     * ViewGroup ends at once.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aModelMadeInTheEditorsIsSavedListedOpenedEditedAndDeleted() throws Exception {
        chooseKit();
        // The section menu's Control title, tapped while shown, opens the list.
        CHMenuActivity sections = Robolectric.buildActivity(CHMenuActivity.class).setup().get();
        sections.rouletteView.items.get(0).performClick();
        Intent open = shadowOf(sections).getNextStartedActivity();
        assertEquals(CHCustomControlListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<CHCustomControlListActivity> listScreen = Robolectric.buildActivity(CHCustomControlListActivity.class, open).setup();
        CHCustomControlListActivity list = listScreen.get();
        MenuFragmentControl models = (MenuFragmentControl) list.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
        // A fresh database holds no models, so the list starts empty.
        assertEquals(0, models.modelList.size());
        // An id is set on the shared current mode so the check after the icon tap can show that
        // picking an icon clears it, starting a new model instead of editing this one.
        Global.getCurrentMode().setId(7L);

        // Add: the kit's icons; the one picked starts a new, empty model.
        list.addBtn.performClick();
        // The add button above opened the kit's icon screen. Its first icon key is read before the
        // tap so it can be compared with the new mode's icon string, and later with the listed
        // model's key.
        SelectModeIconActivity icons = next(list, SelectModeIconActivity.class);
        CHModelIconSelectFragment iconList = (CHModelIconSelectFragment) icons.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
        String icon = iconList.models.get(0).getKey();
        tapItem(iconList, 0);
        assertNull(Global.getCurrentMode().getId());
        assertEquals(icon, Global.getCurrentMode().getIconStr());
        EditModelActivity editor = next(icons, EditModelActivity.class);

        // The left handle: a joystick of a differential robot whose row 1 is right power, reversed.
        tap(editor, R.id.hv_control_left);
        // The editor stores which handle is being edited under edit_what, and the left one is 0.
        assertEquals(0, SpUtils.getInt("edit_what"));
        SelectModeIconActivity handles = next(editor, SelectModeIconActivity.class);
        // imageView1 is the icon that later reads back as leftIcon 1. tv_edit goes on to the drive
        // choice instead of confirming the icon alone.
        tap(handles, R.id.imageView1);
        tap(handles, R.id.tv_edit);
        SelectDifferencesMode drive = next(handles, SelectDifferencesMode.class);
        tap(drive, R.id.tv_differential);
        EditHandleActivity rows = next(drive, EditHandleActivity.class);
        EditHandleFragment handle = (EditHandleFragment) rows.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
        // Turning on interface 1's lock is what the interSwitch1 check further down reads.
        tap(rows, R.id.lv_interface1);
        tap(rows, R.id.et_interface1_1);
        // The first field's option is set through the fragment's ivRight button, while the second
        // field's option goes through the list dialog with choose(1).
        handle.ivRight.performClick();
        tap(rows, R.id.et_interface1_2);
        choose(1);
        // Confirming finishes only the rows screen. The handle screen then needs its own confirm
        // before the choices show up on the current mode.
        tap(rows, R.id.tv_confirm);
        assertTrue(rows.isFinishing());
        tap(handles, R.id.tv_confirm);
        ModeBean mode = Global.getCurrentMode();
        // The stored forms are strings: the axis is "x-y" and the reversal is the text "false",
        // not a boolean.
        assertEquals(1, (int) mode.getLeftIcon());
        assertEquals("x-y", mode.getInterMode1());
        assertEquals("false", mode.getInterOrient1());
        assertTrue(mode.getInterSwitch1());

        // Shortcut 2: interface 3 at gear 4.
        tap(editor, R.id.iv_bt2);
        // Tapping shortcut 2 stores the zero-based index 1. The same index finds the edited bean
        // in Global.getShortcuts() below.
        assertEquals(1, SpUtils.getInt("editing_bt"));
        EditHandleActivity shortcuts = next(editor, EditHandleActivity.class);
        tap(shortcuts, R.id.lv_interface3);
        tap(shortcuts, R.id.et_interface3_1);
        // Row 3 of the gear dialog is stored as interGear3 12, which is the value the check below
        // expects.
        choose(3);
        tap(shortcuts, R.id.tv_confirm);
        ShortcutBean shortcut = Global.getShortcuts().get(1);
        assertEquals(12, (int) shortcut.getInterGear3());
        assertTrue(shortcut.getInterSwitch3());

        // Save under a name that is not taken yet.
        tap(editor, R.id.tv_confirm);
        // The name field is found by searching the dialog's window, because the dialog is only
        // reachable as the latest one shown.
        editText(dialog().getWindow().getDecorView()).setText("Rover1");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals("x-y", DBUtils3_0.getModeByName("Rover1").getInterMode1());
        // Saving writes all six shortcut slots under the model name, not only the one that was
        // edited.
        assertEquals(6, DBUtils3_0.getShortcutsByName("Rover1").size());

        // The list shows it with its icon and opens it on the pad.
        listScreen.pause().resume();
        // The pause and resume above make the list read the database again. The same fragment
        // object is then checked for the saved name and icon.
        assertEquals("Rover1", models.modelList.get(0).getName());
        assertEquals(icon, models.modelList.get(0).getKey());
        // Outside edit mode, the item opens the control pad and passes the name as model_name.
        tapItem(models, 0);
        Intent pad = shadowOf(list).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals("Rover1", pad.getStringExtra("model_name"));

        // Edit mode: the model opens in the editor, the right handle becomes a horizontal slider.
        list.editBtn.performClick();
        // After editBtn above, the same item tap opens the editor, and the edit_modeling extra
        // marks the model as an existing one.
        tapItem(models, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("edit_modeling", false));
        editor = Robolectric.buildActivity(EditModelActivity.class, edit).setup().get();
        assertEquals("Rover1", editor.titleView.getText().toString());
        // Shortcut 2 opens with interface 3's slider already placed at unlocked, not sliding there.
        tap(editor, R.id.iv_bt2);
        shortcuts = next(editor, EditHandleActivity.class);
        LockView lock = shortcuts.findViewById(R.id.lv_interface3);
        // A slide of 1 is the unlocked end, and a null animator shows that no animation was
        // started to reach it.
        assertEquals(1f, lock.slide, 0);
        assertNull(lock.animator);
        tap(editor, R.id.hv_control_right);
        handles = next(editor, SelectModeIconActivity.class);
        // imageView3 becomes rightIcon 3 once it is confirmed.
        tap(handles, R.id.imageView3);
        tap(handles, R.id.tv_confirm);
        tap(editor, R.id.tv_confirm);
        // Saving an edited model updates its row in place: there is still one mode, and the
        // shortcut gear set before the first save is kept.
        assertEquals(1, DBUtils3_0.getAllModes().size());
        assertEquals(3, (int) DBUtils3_0.getModeByName("Rover1").getRightIcon());
        assertEquals(12, (int) DBUtils3_0.getShortcutsByName("Rover1").get(1).getInterGear3());

        // Delete, with its shortcuts.
        listScreen.pause().resume();
        // The item is fetched again after the reload so its delete view belongs to the current
        // holder. Nothing is removed until the confirm dialog is accepted.
        item(models, 0).findViewById(R.id.iv_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, models.modelList.size());
        assertNull(DBUtils3_0.getModeByName("Rover1"));
        // The model's shortcuts go with it, leaving none under its name.
        assertEquals(0, DBUtils3_0.getShortcutsByName("Rover1").size());
    }

    @Test
    public void anEditLeftWithoutSavingLeavesTheModelAsSaved() throws Exception {
        chooseKit();
        // A saved model whose rightIcon 1 is the value the last check expects to survive.
        ModeBean car = new ModeBean();
        car.setName("Car");
        car.setIcon(R.drawable.icon_program);
        car.setRightIcon(1);
        DBUtils3_0.insertMode(car);
        CHCustomControlListActivity list = Robolectric.buildActivity(CHCustomControlListActivity.class).setup().get();
        MenuFragmentControl models = (MenuFragmentControl) list.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
        list.editBtn.performClick();
        tapItem(models, 0);
        ActivityController<EditModelActivity> editorScreen = Robolectric.buildActivity(EditModelActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        EditModelActivity editor = editorScreen.get();
        tap(editor, R.id.hv_control_right);
        SelectModeIconActivity handles = next(editor, SelectModeIconActivity.class);
        tap(handles, R.id.imageView3);
        tap(handles, R.id.tv_confirm);
        // The edit reaches the shared current mode at once, so only the save step decides what the
        // database holds.
        assertEquals(3, (int) Global.getCurrentMode().getRightIcon());

        // Back followed by pause takes the editor's leaving path without tv_confirm, so the
        // database row must still show 1.
        tap(editor, R.id.backBtn);
        editorScreen.pause();
        assertEquals(1, (int) DBUtils3_0.getModeByName("Car").getRightIcon());
    }

    @Test
    public void aTakenNameIsRefused() throws Exception {
        ModeBean taken = new ModeBean();
        taken.setName("Car");
        DBUtils3_0.insertMode(taken);
        // Global's mode and shortcuts are static, so they are reset to keep an earlier test's
        // model out of this editor.
        Global.resetCurrentMode();
        Global.resetShortcuts();
        EditModelActivity editor = Robolectric.buildActivity(EditModelActivity.class).setup().get();
        tap(editor, R.id.tv_confirm);
        editText(dialog().getWindow().getDecorView()).setText("Car");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The save is refused, so only the inserted row exists, and the toast shows
        // name_already_exists.
        assertEquals(1, DBUtils3_0.getAllModes().size());
        assertEquals(ResUtils.getString(R.string.name_already_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBlockEditorGetsThePickedIconBack() throws Exception {
        chooseKit();
        // With Select_Icon_Type 1, the icon screen returns its pick as a result and finishes.
        // Without the extra, as in the first test, it opens the editor.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectModeIconActivity.class).putExtra("Select_Icon_Type", 1);
        SelectModeIconActivity icons = Robolectric.buildActivity(SelectModeIconActivity.class, pick).setup().get();
        CHModelIconSelectFragment iconList = (CHModelIconSelectFragment) icons.getSupportFragmentManager().findFragmentById(R.id.bgFrameLayout);
        tapItem(iconList, 0);
        assertTrue(icons.isFinishing());
        // The picked key comes back under program_icon.
        assertEquals(iconList.models.get(0).getKey(),
                shadowOf(icons).getResultIntent().getStringExtra("program_icon"));
    }
}
