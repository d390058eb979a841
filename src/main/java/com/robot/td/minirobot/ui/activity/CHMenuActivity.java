/*
 * Hosts the section menu. initData gives the presenter this activity, itself as callback and the
 * five titles, puts the same list into the roulette and shows section 0. Roulette taps reach
 * onTabChanged, which turns the wheel to the tapped title or, on the Control title already shown,
 * opens the custom control list. Roulette selections reach onTabSelected, which sets the title bar
 * and asks the presenter to show that section's fragment. The presenter reaches the wheel through
 * getRouletteView.
 */
package com.robot.td.minirobot.ui.activity;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.MenuPresenter;
import com.robot.td.minirobot.ui.activity.control.CHCustomControlListActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The section menu, opened by the main menu's extra button: a roulette of the Control, Scratch,
 * Tutorial, FPV and Settings menus, shown by MenuPresenter below it.
 */
public class CHMenuActivity extends CHBGActivity implements MenuPresenter.CallBack {

    public MenuPresenter presenter = new MenuPresenter();
    public RouletteSelectionView rouletteView;

    public CHMenuActivity() {
        super(R.layout.ch_activity_section_menu);
    }

    @Override
    public void initView() {
        super.initView();
        rouletteView = findViewById(R.id.rouletteView);
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter needs its activity and callback before showFragment is first called, at
        // the end of this method.
        presenter.activity = this;
        presenter.callBack = this;
        // The order is MenuPresenter's: 0 control, 1 scratch, 2 tutorial, 3 FPV, 4 settings.
        presenter.titles = new ArrayList<>(Arrays.asList(ResUtils.getString(R.string.menu_control),
                ResUtils.getString(R.string.menu_scratch), ResUtils.getString(R.string.menu_tutorial),
                ResUtils.getString(R.string.menu_fpv), ResUtils.getString(R.string.settings)));
        // The roulette and the presenter share one list, so a position reported by the wheel
        // indexes presenter.titles directly.
        rouletteView.setData(presenter.titles);
        // Shows the Control section on opening, without waiting for a selection from the wheel.
        onTabSelected(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        rouletteView.setOnSelectListener(new RouletteSelectionView.Listener() {
            @Override
            public void onItemClick(RouletteSelectionView.RouletteSelectionItemView itemView, int position) {
                onTabChanged(position);
            }

            @Override
            public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView itemView, int position) {
                onTabSelected(position);
            }
        });
    }

    @Override
    public RouletteSelectionView getRouletteView() {
        return rouletteView;
    }

    @Override
    public void onTabChanged(int position) {
        // A tap on a title other than the shown one only turns the wheel; the section itself is
        // shown through onTabSelected.
        if (position != rouletteView.getSelectPositon())
            rouletteView.selectPosition(position, true);
        // A tap on the Control title once it is shown opens the list with its edit and add buttons.
        else if (position == 0) startActivity(new Intent(this, CHCustomControlListActivity.class));
    }

    @Override
    public void onTabSelected(int position) {
        // position must lie in 0..4, the size of titles, or get throws.
        titleView.setText(presenter.titles.get(position));
        presenter.showFragment(position);
    }

    @Override
    public void onBackPressed() {
        // The presenter keeps each shown section on the back stack; back leaves the menu instead of
        // emptying it section by section.
        finish();
    }
}
