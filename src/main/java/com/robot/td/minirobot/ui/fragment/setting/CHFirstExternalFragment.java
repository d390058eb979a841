/*
 * Shows every kit from the application's model list in a vertical, scaling list and passes the
 * selected kit's details to the paired second fragment. The second fragment is handed in through
 * newInstance and must be set before any item is selected, because onItemSelected calls it
 * directly. The parent width travels through the arguments bundle to the adapter. When the list
 * opens, it scrolls to the kit saved under "AppKitType".
 */
package com.robot.td.minirobot.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;

import com.leochuan.ScaleLayoutManager;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.adapter.CHFirstKitsAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kit配件界面
 */
public class CHFirstExternalFragment extends CHBaseScanRecyclerViewFragment {
    public CHSecondExternalFragment secondFragment;
    public ArrayList<ModelBean> kitList = new ArrayList<>();

    public static CHFirstExternalFragment newInstance(int width, CHSecondExternalFragment secondFragment) {
        CHFirstExternalFragment fragment = new CHFirstExternalFragment();
        fragment.secondFragment = secondFragment;
        Bundle bundle = new Bundle();
        bundle.putInt("parentWidth",width);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        // The list is filled before the adapter is built below, so the adapter starts with all
        // kits.
        kitList.addAll(MyApplication.getInstance().modelList);
        super.initData();
        layoutManager.setOrientation(ScaleLayoutManager.VERTICAL);
        // A negative item space makes neighbouring items overlap by 10dp.
        layoutManager.setItemSpace(CalculateUtils.dp2px(-10));
        // Without arguments, the adapter gets a width of 0.
        adapter = new CHFirstKitsAdapter(hostActivity, kitList, R.layout.ch_kit_view,getArguments()!=null?getArguments().getInt("parentWidth"):0);
        recyclerView.setAdapter(adapter);
        // Reads the saved kit type, falling back to a fixed default when none is stored.
        String curKit = SpUtils.getString("AppKitType","f8aef149-8dd9-4c8e-84e6-1ebeb71d56e1");
        int index = MyApplication.getInstance().indexOfModel(curKit,kitList);
        // Scrolls to the saved kit's index in kitList, so the list opens on the last chosen kit.
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void onItemSelected(View v, int position) {
        super.onItemSelected(v, position);
        // Positions come from the adapter, which was built on this same kitList, so the index
        // matches.
        ModelBean bean = kitList.get(position);
        JSONObject kitInfo = bean.getJson();
        try {
            // If either key is missing from the kit's JSON, the exception is only logged and the
            // second list keeps showing the previous kit's details.
            boolean isSupportControl = kitInfo.getBoolean("IsSupportControl");
            String backgroundUrl = kitInfo.getString("BackgroundUrl");

            // 显示kit详细信息
            secondFragment.setKitInfo(bean.getFooter(),isSupportControl,backgroundUrl,bean.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
