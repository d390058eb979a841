/*
 * Routes by Select_Icon_Type. Type 2 shows the handle-type picker and returns early. Any other
 * type shows CHModelIconSelectFragment with pickMode set to that type, and type 0 first clears
 * Global's mode and shortcuts.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.control.edit.SelectHandleIconFragment;
import com.robot.td.minirobot.ui.fragment.control.icon.CHModelIconSelectFragment;
import com.robot.td.minirobot.utils.Global;

/**
 * Picks an icon. Extra Select_Icon_Type: 0 (default) the icon of a new control model, which starts
 * from an empty mode; 1 a program's icon, returned as "program_icon"; 2 the handle type of the side
 * named by "edit_what".
 */
public class SelectModeIconActivity extends CHBGFrameLayoutActivity {

    @Override
    public void initView() {
        super.initView();
        int type = getIntent().getIntExtra("Select_Icon_Type", 0);
        if (type == 2) {
            replaceFragment(new SelectHandleIconFragment());
            return;
        }
        if (type == 0) {
            // Cleared before the fragment is created, so a new model never inherits the one last
            // edited.
            Global.resetCurrentMode();
            Global.resetShortcuts();
        }
        CHModelIconSelectFragment fragment = new CHModelIconSelectFragment();
        fragment.pickMode = type;
        replaceFragment(fragment);
    }
}
