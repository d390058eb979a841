/*
 * Shows the control menu fragment inside the inherited background frame, with a title and visible
 * edit and add buttons. initView builds the fragment and keeps a reference, which initListener's
 * edit handler then uses to toggle the fragment's edit mode; the add handler opens the icon
 * selection screen.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.content.Intent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.utils.ResUtils;

public class CHCustomControlListActivity extends CHBGFrameLayoutActivity {
    private MenuFragmentControl menuFragment;

    @Override
    public void initView() {
        super.initView();
        // The fragment is kept in a field, not only passed on, so the edit button can reach it
        // later.
        menuFragment = new MenuFragmentControl();
        replaceFragment(menuFragment);
        titleView.setText(ResUtils.getString(R.string.itemBtn_control));

        editBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on initView having created menuFragment first, otherwise this click
                // would hit a null field.
                menuFragment.toggleEditMode();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras and without waiting for a result.
                Intent intent = new Intent(CHCustomControlListActivity.this, SelectModeIconActivity.class);
                startActivity(intent);
            }
        });
    }
}
