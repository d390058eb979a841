/*
 * Base fragment showing a three-column grid: initView inflates the RecyclerView layout and binds
 * mRecyclerView, initData then sets the grid layout and spacing, and onDestroyView unbinds.
 * initData relies on initView having run first, because mRecyclerView stays null until the bind.
 */
package com.robot.td.minirobot.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

public class CHRecyclerViewFragment extends BaseFragment {

    protected ArrayList<ModelBean> modeList = new ArrayList<>();
    @Bind(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {
        super.initData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
        // Uses the same 3 as the grid's span count above.
        mRecyclerView.addItemDecoration(new RVItemDecoration(3));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
