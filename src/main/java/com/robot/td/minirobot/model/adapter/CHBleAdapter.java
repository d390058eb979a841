/*
 * Lists Bluetooth devices with their name and address. The bean's state picks which one of three
 * indicators shows: the signal strength, a connecting spinner or a connected icon.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.CHBleBean;

import java.util.List;

/**
 * 蓝牙列表的适配器
 */
public class CHBleAdapter extends CHBaseAdapter<CHBleBean> {

    public CHBleAdapter(Context context, List<CHBleBean> data, int layout) {
        super(context, data, layout);
    }


    @Override
    public void bindItem(CHBaseViewHolder holder, CHBleBean item, int position) {
        holder.getTextView(R.id.bleName).setText(item.getDevice().getName());
        holder.getTextView(R.id.bleMac).setText(item.getDevice().getAddress());
        TextView tv=holder.getTextView(R.id.bleRssi);
        // The RSSI text gets a unit suffix; a value of -60 shows as "-60dBm".
        tv.setText(item.getRssi()+"dBm");
        // All three indicators are hidden first, and then the state shows at most one of them: 0
        // shows the RSSI, 1 the spinner and 2 the connected icon. Any other state shows none.
        holder.getTextView(R.id.bleRssi).setVisibility(View.GONE);
        ProgressBar pro=(SpinKitView) holder.getView(R.id.stateConnecting);
        pro.setVisibility(View.GONE);
        ImageView icon= holder.getSimpleDraweeView(R.id.stateConnected);
        icon.setVisibility(View.GONE);
        if (item.getState()==0) {
            tv.setVisibility(View.VISIBLE);
        }else if (item.getState()==1) {
            pro.setVisibility(View.VISIBLE);
        }else if (item.getState()==2) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initItemView(View convertView) {
        // Fixed height in pixels; the width is left as inflated.
        convertView.getLayoutParams().height = 160;
    }
}
