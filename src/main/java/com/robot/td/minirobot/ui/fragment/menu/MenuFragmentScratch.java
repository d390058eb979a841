/*
 * Shows a two-column grid with two menu entries: one opens the block programming screen and one
 * opens the practice screen. initData fills the models list, binds it to a model adapter, and sets
 * the grid layout and item spacing. initListener then attaches a click listener to that adapter,
 * so initData must run first.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyPracticeActivity;
import com.robot.td.minirobot.ui.activity.scratch.CHBlocklyProgramActivity;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class MenuFragmentScratch extends CHScanRecyclerViewFragment {
    public ArrayList<ModelBean> models = new ArrayList<>(2);

    @Override
    public void initData() {
        super.initData();
        // The order of these two adds fixes the positions that onItemClick switches on: index 0 is
        // program and index 1 is practice.
        models.add(new ModelBean(R.drawable.icon_program, ResUtils.getString(R.string.scratch_program)));
        models.add(new ModelBean(R.drawable.icon_practice, ResUtils.getString(R.string.scratch_practice)));
        adapter = new CHModelAdapter(hostActivity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        recyclerView.addItemDecoration(new RVItemDecoration());
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                // Picks the screen by list position, not by a mode value, and any other position
                // starts nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(hostActivity, CHBlocklyProgramActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(hostActivity, CHBlocklyPracticeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
