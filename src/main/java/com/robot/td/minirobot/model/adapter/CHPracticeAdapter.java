/*
 * Binds practice levels as cards with a caption and a lock flag, sized from 23% of the screen
 * width.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.PracticeBean;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

/**
 * 练习的适配器
 */
public class CHPracticeAdapter extends CHBaseAdapter<PracticeBean> {

    public int itemWidth;

    public CHPracticeAdapter(Context context, List<PracticeBean> datas, int layout) {
        super(context, datas, layout);

        // On a 2000 px wide screen this is 460.
        itemWidth = (int)(Global.getRealScreenWidth()*0.23);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, PracticeBean item, int position) {
        ImageView imageView=holder.getSimpleDraweeView(R.id.iv_model_flag);
        // The flag (a lock) shows on locked levels.
        if (item.isLocked()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        holder.getTextView(R.id.tv_checkpoint).setText(item.getText()); //设置关卡文字
    }

    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = this.itemWidth;
        // Keeps a 50:36 aspect; a width of 460 gives 331 after integer division.
        convertView.getLayoutParams().height = this.itemWidth * 36 / 50;
    }
}
