/*
 * Chooses the editor fragment by the edit_shortcut extra and commits it at once. robotMode is read
 * into a public field first, so it is already set when either fragment is committed.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.control.edit.EditHandleFragment;
import com.robot.td.minirobot.ui.fragment.control.edit.EditShortcutFragment;

/**
 * Edits one handle of the current mode (the side named by "edit_what"), or with the extra
 * edit_shortcut the shortcut named by "editing_bt".
 */
public class EditHandleActivity extends CHBGFrameLayoutActivity {
    /**
     * 1 differential drive, 2 not; from the extra robotMode, 1 when absent.
     */
    public int robotMode;

    @Override
    public void initView() {
        super.initView();
        // SelectDifferencesMode passes 1 or 2; the shortcut intent from EditModelActivity passes
        // none, so it gets 1.
        robotMode = getIntent().getIntExtra("robotMode", 1);
        if (getIntent().getBooleanExtra("edit_shortcut", false)) {
            replaceFragment(new EditShortcutFragment());
        } else {
            replaceFragment(new EditHandleFragment());
        }
    }
}
