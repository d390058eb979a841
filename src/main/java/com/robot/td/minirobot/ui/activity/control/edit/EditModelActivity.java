/*
 * Control-model editor over state held in Global. The handle-icon picker and the shortcut editor,
 * both opened from here, change the current mode and its shortcut list in place, and onResume
 * redraws from that state. onClick routes by view identity. save writes the mode and shortcuts
 * through DBUtils3_0, resets Global's state and closes.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a control model: Global's current mode with its two handles and six shortcuts. A
 * handle opens the handle-type picker, a shortcut its editor; save stores a new model under a
 * unique name, or updates the model opened with the extra edit_modeling.
 */
public class EditModelActivity extends CHBGActivity {
    public HandshankView1 leftHandle;
    public HandshankView1 rightHandle;
    public ImageView[] shortcutButtons;
    public View saveBtn;
    /**
     * True when opened with edit_modeling; save then keeps the current name and updates rows
     * instead of inserting a new model.
     */
    public boolean editing;

    public EditModelActivity() {
        super(R.layout.activity_edit_model);
    }

    @Override
    public void initView() {
        super.initView();
        leftHandle = findViewById(R.id.hv_control_left);
        rightHandle = findViewById(R.id.hv_control_right);
        // Button index i is both the value stored as editing_bt and the index into
        // Global.getShortcuts().
        shortcutButtons = new ImageView[]{findViewById(R.id.iv_bt1), findViewById(R.id.iv_bt2),
                findViewById(R.id.iv_bt3), findViewById(R.id.iv_bt4), findViewById(R.id.iv_bt5),
                findViewById(R.id.iv_bt6)};
        saveBtn = findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        super.initData();
        editing = getIntent().getBooleanExtra("edit_modeling", false);
        if (editing) titleView.setText(Global.getCurrentMode().getName());
        else titleView.setText(R.string.edit_model);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The activity is the single listener; onClick tells the views apart by reference.
        leftHandle.setOnClickListener(this);
        rightHandle.setOnClickListener(this);
        for (ImageView button : shortcutButtons) button.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * The editors change Global's mode while this screen is hidden, so it is shown again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ModeBean mode = Global.getCurrentMode();
        // A mode without a stored icon shows handle type 1.
        leftHandle.setImage(mode.getLeftIcon() == null ? 1 : mode.getLeftIcon());
        rightHandle.setImage(mode.getRightIcon() == null ? 1 : mode.getRightIcon());
        List<ShortcutBean> shortcuts = Global.getShortcuts();
        for (int i = 0; i < shortcutButtons.length; i++) {
            // Full opacity marks a shortcut that has been set: with only shortcut 3 edited, button
            // 3 is opaque and the other five are at half alpha. The list must hold at least six
            // entries.
            shortcutButtons[i].setAlpha(CalculateUtils.isEdited(shortcuts.get(i)) ? 1f : 0.5f);
        }
    }

    /**
     * The editors change greenDAO's cached rows of an edited model; on leaving they are dropped, so
     * the list and the control pad read the model as it was last saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only when leaving for good; a pause to open an editor must keep the cached rows that
        // editor changes.
        if (editing && isFinishing()) {
            DBUtils3_0.daoSession.getModeBeanDao().detachAll();
            DBUtils3_0.daoSession.getShortcutBeanDao().detachAll();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftHandle || v == rightHandle) {
            // The picker learns the side from this stored value, 0 left and 1 right, not from the
            // intent.
            SpUtils.putInt("edit_what", v == leftHandle ? 0 : 1);
            Intent intent = new Intent(this, SelectModeIconActivity.class);
            // Type 2 makes SelectModeIconActivity show the handle-type picker.
            intent.putExtra("Select_Icon_Type", 2);
            startActivity(intent);
        } else if (v == saveBtn) {
            if (editing) {
                // Keeps the model's existing name, so no uniqueness check is made.
                save(Global.getCurrentMode().getName());
            } else {
                showNameDialog();
            }
        } else {
            // All six are scanned without a break, but the views are distinct, so at most one
            // matches.
            for (int i = 0; i < shortcutButtons.length; i++) {
                if (v == shortcutButtons[i]) {
                    SpUtils.putInt("editing_bt", i);
                    Intent intent = new Intent(this, EditHandleActivity.class);
                    intent.putExtra("edit_shortcut", true);
                    startActivity(intent);
                }
            }
        }
    }

    public void showNameDialog() {
        final EditText nameEditText = new EditText(this);
        nameEditText.setHint(R.string.input_model_name);
        new AlertDialog.Builder(this).setView(nameEditText).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameEditText.getText().toString().trim();
                // A blank name and a taken name get the same toast. The dialog closes either way,
                // so the user must tap save again to retry.
                if (name.length() > 0 && DBUtils3_0.getModeByName(name) == null) {
                    save(name);
                } else {
                    Utils.showToast(R.string.name_already_exists);
                }
            }
        }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
    }

    /**
     * Stores the mode and its six shortcuts under name: an edited model's rows are updated (a
     * shortcut it lacked is added), a new model's are inserted.
     */
    public void save(String name) {
        // The mode object is renamed in place, and every shortcut is given the same name.
        ModeBean mode = Global.getCurrentMode();
        mode.setName(name);
        List<ShortcutBean> newShortcuts = new ArrayList<>();
        List<ShortcutBean> storedShortcuts = new ArrayList<>();
        for (ShortcutBean shortcut : Global.getShortcuts()) {
            shortcut.setName(name);
            // A null id means the row was never stored. For example, editing a model whose
            // shortcut 5 was never saved inserts that one and updates the other five.
            if (shortcut.getId() == null) newShortcuts.add(shortcut);
            else storedShortcuts.add(shortcut);
        }
        if (editing) {
            DBUtils3_0.updateMode(mode);
            DBUtils3_0.updateShortcuts(storedShortcuts);
        } else {
            DBUtils3_0.insertMode(mode);
        }
        DBUtils3_0.insertShortcuts(newShortcuts);
        Utils.showToast(R.string.save_success);
        // Reset only after the database calls, which still read these objects.
        Global.resetCurrentMode();
        Global.resetShortcuts();
        finish();
    }
}
