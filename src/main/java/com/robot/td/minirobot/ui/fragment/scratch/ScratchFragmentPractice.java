/*
 * Shows fifteen practice levels in a three-column grid and opens the block editor for an unlocked
 * level. initView inflates the layout and finds the RecyclerView, initData builds the level list
 * and adapter, and initListener attaches the click handler, so they need that order. onResume
 * rebuilds the same list object and refreshes the adapter, which assumes initData has already
 * created it.
 */
package com.robot.td.minirobot.ui.fragment.scratch;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHPracticeAdapter;
import com.robot.td.minirobot.model.bean.PracticeBean;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class ScratchFragmentPractice extends BaseFragment {
    public RecyclerView recyclerView;

    public CHPracticeAdapter adapter;
    public ArrayList<PracticeBean> practices = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume picks up checkpoint flags saved while another screen was open and
        // unlocks those levels.
        initPractices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        super.initData();
        initPractices();

        adapter = new CHPracticeAdapter(getContext(), practices, R.layout.practice_item_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RVItemDecoration());
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A locked level shows a toast and starts nothing.
                if (practices.get(position).isLocked()) {
                    Utils.showToast(R.string.model_not_unlock);
                    return;
                }

                Intent intent = new Intent(hostActivity, CHVerticalBlockActivity.class);
                // The zero-based position is sent as hint_program, so level "1" is sent as 0 and
                // level "15" as 14.
                intent.putExtra("hint_program", position);
                hostActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public final void initPractices() {
        // Clearing the same list the adapter holds avoids duplicates on each rebuild.
        practices.clear();
        // Level 1 is always unlocked. For example, with practice_checkpoint_3 saved as true, level
        // 3 at position 2 becomes unlocked.
        practices.add(new PracticeBean("1", false));

        // Levels after the first stay locked until their checkpoint flag is saved
        for (int i = 2; i <= 15; i++) {
            practices.add(new PracticeBean(i + "", !SpUtils.getBoolean("practice_checkpoint_" + i)));
        }
    }
}
