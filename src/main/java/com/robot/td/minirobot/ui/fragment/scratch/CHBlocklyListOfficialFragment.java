/*
 * Lists block programs by name and opens the vertical block editor for the tapped one. initData
 * binds the models list to a model adapter and scrolls to the third row, and initListener
 * registers the tap listener on that adapter. This class adds nothing to models itself.
 */
package com.robot.td.minirobot.ui.fragment.scratch;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;

import java.util.ArrayList;

public class CHBlocklyListOfficialFragment extends CHScanRecyclerViewFragment {
    public ArrayList<ModelBean> models = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        adapter = new CHModelAdapter(getContext(), models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(2);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onItemClick(int position, String text) {
                // The program is identified only by its name, passed to the editor as the
                // program_name extra. The qualified this reaches the fragment's list from inside
                // the anonymous listener.
                String name = CHBlocklyListOfficialFragment.this.models.get(position).getName();
                Intent intent = new Intent(hostActivity, CHVerticalBlockActivity.class);
                intent.putExtra("program_name", name);
                hostActivity.startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, String text) {

            }
        });
    }
}
