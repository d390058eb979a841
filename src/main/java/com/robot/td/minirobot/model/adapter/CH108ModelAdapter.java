/*
 * Binds a model's name and icon into a fixed layout, and sizes each row from an itemWidth that
 * callers set.
 */
package com.robot.td.minirobot.model.adapter;

import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;

public class CH108ModelAdapter extends CHBaseAdapter<ModelBean> {

    /**
     * Must be set before rows are sized; initItemView reads it directly.
     */
    public int itemWidth;

    protected CH108ModelAdapter() {
        super(null, null, 0);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, ModelBean item, final int position) {
        holder.getTextView(R.id.tv_model).setText(item.getName());
        holder.getSimpleDraweeView(R.id.iv_model).setActualImageResource(item.getIconId());
    }

    @Override
    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = itemWidth;
        // Keeps a 424:304 aspect; a width of 424 gives a height of 304, and 212 gives 152.
        convertView.getLayoutParams().height = itemWidth * 304 / 424;
    }
}
