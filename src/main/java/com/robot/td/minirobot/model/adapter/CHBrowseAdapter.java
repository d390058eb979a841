/*
 * Lists devices found for casting by name, with a check mark on the one whose info reports a
 * connection.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;

import java.util.List;

/**
 * 需要连接的设备列表
 */
public class CHBrowseAdapter extends CHBaseAdapter<LelinkServiceInfo> {

    public CHBrowseAdapter(Context context, List<LelinkServiceInfo> data, int layout) {
        super(context, data, layout);
    }


    @Override
    public void bindItem(CHBaseViewHolder holder, LelinkServiceInfo item, int position) {
        holder.getTextView(R.id.deviceName).setText(item.getName());
        holder.getTextView(R.id.checkbox).setVisibility(item.isConnect()?View.VISIBLE:View.GONE);
    }

    @Override
    public void initItemView(View convertView) {
        // Fixed height in pixels; the width is left as inflated.
        convertView.getLayoutParams().height = 150;
    }
}
