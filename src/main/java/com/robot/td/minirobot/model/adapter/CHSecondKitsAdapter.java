/*
 * Reuses the model card binding from CHAllModelListAdapter, but lays the cards out in two columns
 * and always hides the lock badge.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

/**
 * 机型列表的适配器
 */
public class CHSecondKitsAdapter extends CHAllModelListAdapter {

    public CHSecondKitsAdapter(Context context, List<ModelBean> data, int layout, int width) {
        super(context, data, layout, width);

        // Replaces the three-column width the parent set. 2% of the screen is removed for the gap
        // and the rest is split into two, so a width of 1000 on a 2000 px screen gives (1000 - 40)
        // / 2 = 480.
        this.itemWidth = (int)((width - Global.getRealScreenWidth() * 0.02D) / 2.0D);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, ModelBean item, int position) {
        super.bindItem(holder, item, position);
        // Runs after the parent bind, so it overrides the parent's lock rule.
        ImageView imageView=holder.getSimpleDraweeView(R.id.lockIcon);
        imageView.setVisibility(View.GONE);
    }
}
