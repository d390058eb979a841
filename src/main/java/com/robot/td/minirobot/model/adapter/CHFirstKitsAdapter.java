/*
 * Binds the kit cards: a 1-based index, a name, an icon and a background image. Both dimensions
 * come from the itemWidth passed in.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;

import java.util.List;

public class CHFirstKitsAdapter extends CHBaseAdapter<ModelBean> {
    public int itemWidth;

    public CHFirstKitsAdapter(Context context, List<ModelBean> data, int layout, int itemWidth) {
        super(context, data, layout);

        this.itemWidth = itemWidth;
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, ModelBean item, final int position) {
        // Shows a 1-based number, so position 0 is labelled "1".
        holder.getTextView(R.id.modelIndex).setText(""+(position+1));
        holder.getTextView(R.id.tv_model).setText(item.getName());
        CHSimpleDraweeView sv = (CHSimpleDraweeView)holder.getSimpleDraweeView(R.id.iv_model);
        // Image source order: key as a URL, then bitmap, then iconId as a resource id.
        if (item.getKey() != null) {
            sv.setImageUrlStr(item.getKey());

        }else if (item.getBitmap() != null) {
            sv.setImageBitmap(item.getBitmap());
        } else {
            sv.setActualImageResource(item.getIconId());
        }

        CHSimpleDraweeView bgView = (CHSimpleDraweeView)holder.getSimpleDraweeView(R.id.bgView);
        // A non-null remark is loaded as the background URL; otherwise the bundled test_icon is
        // shown.
        if (item.getRemark() != null) {
            bgView.setImageUrlStr(item.getRemark());

        }  else {
            bgView.setActualImageResource( R.drawable.test_icon);
        }
    }

    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = this.itemWidth;
        // Keeps a 325:314 aspect; a width of 325 gives 314, and 650 gives 628.
        convertView.getLayoutParams().height = this.itemWidth * 314 / 325;
    }
}
