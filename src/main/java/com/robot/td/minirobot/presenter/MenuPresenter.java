/*
 * Shows one of five menu fragments in R.id.fg_menu, chosen by position, reusing a fragment already
 * registered under its tag. The CallBack interface declares the roulette view and the tab
 * callbacks that the screen provides, though none of them are called in this class. activity must
 * be set before showFragment runs, because every transaction goes through its fragment manager.
 */
package com.robot.td.minirobot.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentFPV;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentScratch;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

import java.util.ArrayList;

public class MenuPresenter extends BasePresenter {
    /**
     * Source of the fragment manager; showFragment needs it to be non-null.
     */
    public BaseActivity activity;
    public ArrayList<String> titles;

    public CallBack callBack;

    public interface CallBack {
        RouletteSelectionView getRouletteView();

        void onTabChanged(int position);

        void onTabSelected(int position);
    }

    public final void showFragment(int position) {
        // Tags are "menu" plus the position, so position 2 looks up "menu2"; a fragment found
        // under that tag is reused.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("menu" + position);
        if (fragment == null) {
            switch (position) {
                // Positions other than 1 to 4 create a control fragment under their own tag; for
                // example, position 7 creates one stored as "menu7".
                default:
                case 0:
                    fragment = new MenuFragmentControl();
                    break;
                case 1:
                    fragment = new MenuFragmentScratch();
                    break;
                case 2:
                    fragment = new MenuFragmentTutorial();
                    break;
                case 3:
                    fragment = new MenuFragmentFPV();
                    break;
                case 4:
                    fragment = new MenuFragmentSettings();
                    break;
            }
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // A new fragment is first added under its tag with no container and pushed on the back
            // stack, so later lookups by the same tag find it.
            ft.add(fragment, "menu" + position);
            ft.addToBackStack("menu" + position);
            ft.commit();
        }
        // A second transaction then places the fragment, new or found, in the R.id.fg_menu
        // container.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fg_menu, fragment, "menu" + position);
        ft.commit();
    }
}
