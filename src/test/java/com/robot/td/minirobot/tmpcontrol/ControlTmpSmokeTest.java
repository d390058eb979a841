package com.robot.td.minirobot.tmpcontrol;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.control.edit.*;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControlTmpSmokeTest {
    @Test
    public void editors() {
        Global.resetCurrentMode();
        Global.resetShortcuts();
        SpUtils.putInt("edit_what", 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectModeIconActivity.class);
        i.putExtra("Select_Icon_Type", 2);
        SelectModeIconActivity s = Robolectric.buildActivity(SelectModeIconActivity.class, i).setup().get();
        s.findViewById(R.id.imageView3).performClick();
        s.findViewById(R.id.tv_confirm).performClick();
        assertEquals(3, (int) Global.getCurrentMode().getLeftIcon());
        assertTrue(s.isFinishing());

        Global.getCurrentMode().setLeftIcon(1);
        Intent h = new Intent(RuntimeEnvironment.getApplication(), EditHandleActivity.class);
        h.putExtra("robotMode", 1);
        EditHandleActivity e = Robolectric.buildActivity(EditHandleActivity.class, h).setup().get();
        e.findViewById(R.id.lv_interface1).performClick();
        e.findViewById(R.id.tv_confirm).performClick();
        System.out.println("mode1=" + Global.getCurrentMode().getInterMode1() + " sw=" + Global.getCurrentMode().getInterSwitch1() + " or=" + Global.getCurrentMode().getInterOrient1());
        assertTrue(e.isFinishing());

        SpUtils.putInt("editing_bt", 2);
        Intent sc = new Intent(RuntimeEnvironment.getApplication(), EditHandleActivity.class);
        sc.putExtra("edit_shortcut", true);
        EditHandleActivity e2 = Robolectric.buildActivity(EditHandleActivity.class, sc).setup().get();
        e2.findViewById(R.id.lv_interface2).performClick();
        e2.findViewById(R.id.tv_confirm).performClick();
        System.out.println("sc2 gear2=" + Global.getShortcuts().get(2).getInterGear2() + " sw2=" + Global.getShortcuts().get(2).getInterSwitch2());

        EditModelActivity m = Robolectric.buildActivity(EditModelActivity.class).setup().get();
        m.findViewById(R.id.hv_control_right).performClick();
        assertEquals(1, SpUtils.getInt("edit_what"));
        m.findViewById(R.id.tv_confirm).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText et = findEdit(d.getWindow().getDecorView());
        et.setText("Car1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ModeBean saved = DBUtils3_0.getModeByName("Car1");
        assertNotNull(saved);
        System.out.println("saved shortcuts=" + DBUtils3_0.getShortcutsByName("Car1").size() + " left=" + saved.getLeftIcon() + " m1=" + saved.getInterMode1());
        assertTrue(m.isFinishing());

        SelectDifferencesMode sd = Robolectric.buildActivity(SelectDifferencesMode.class).setup().get();
        sd.findViewById(R.id.tv_no_differential).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(sd).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("robotMode", 0));
    }

    static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) { EditText w = findEdit(g.getChildAt(k)); if (w != null) return w; }
        }
        return null;
    }
}
