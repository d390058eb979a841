/*
 * Shows a two-column grid of three fixed entries (live view, photos and videos) and maps a tapped
 * position to its screen. Live view needs a USB or Bluetooth connection and enough power; with no
 * connection, the connect dialog opens instead. The items are added in initData in the order the
 * click switch expects, so positions 0 to 2 must stay aligned with it.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class MenuFragmentFPV extends CHScanRecyclerViewFragment {
    /**
     * 实时,图片,视频
     */
    public ArrayList<ModelBean> menuItems= new ArrayList<>(3);

    // region 生命周期
    @Override
    public void initData() {
        super.initData();
        menuItems.add(new ModelBean(R.drawable.icon_real_time,
                ResUtils.getString(R.string.real_time)));
        menuItems.add(new ModelBean(R.drawable.icon_photo,
                ResUtils.getString(R.string.scratch_photo)));
        menuItems.add(new ModelBean(R.drawable.icon_video,
                ResUtils.getString(R.string.scratch_video)));
        // The adapter receives the base class's layoutManager, but the RecyclerView's own manager
        // is then replaced by a two-column grid.
        adapter = new CHModelAdapter(hostActivity, menuItems,
                R.layout.ch_model_itemview, layoutManager);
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
                switch (position) {
                    case 0: {
                        // Either a USB or a Bluetooth connection is enough to try live view.
                        if (MyApplication.getInstance().usbService.connected
                                || BluetoothReciverService.getInstance(MenuFragmentFPV.this.getActivity()).connected) {
                            // A power level of 1 or lower is reported as low power, and live
                            // view does not open.
                            if (MyApplication.getInstance().powerLevel <= 1) {
                                DialogUtils.showDialog(MenuFragmentFPV.this.getActivity(), R.string.low_power);
                                return;
                            }
                            Intent intent = new Intent(hostActivity, FPVActivity.class);
                            startActivity(intent);
                        } else {
                            // With neither link connected, the connect dialog is shown and no
                            // screen opens.
                            BluetoothConnectDialogUtils.showConnectDialog(MenuFragmentFPV.this.getActivity());
                        }
                        break;
                    }
                    case 1: {
                        // The photo and video albums open without any connection check.
                        Intent intent = new Intent(hostActivity, CHPhotoListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(hostActivity, CHVideoListActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }
    //endregion 生命周期
}
