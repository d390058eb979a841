/*
 * Binds model cards in a three-column grid. Each card shows a checked state, an icon, a name, a
 * delete button, and tip and lock badges. Card width is worked out once in the constructor, and
 * initItemView turns it into both dimensions. Delete taps are passed to deleteListener with the
 * bound position.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHShowModelItemView;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

public class CHAllModelListAdapter extends CHBaseAdapter<ModelBean> {
    public int itemWidth;
    /**
     * Optional. When it is null, delete taps do nothing.
     */
    public CHAllModelListAdapter.DeleteBtnOnClickListener deleteListener;

    public CHAllModelListAdapter(Context context, List<ModelBean> data, int layout, int width) {
        super(context, data, layout);
        // Removes 3% of the screen width for gaps and splits the rest into three. With a width of
        // 1000 on a 2000 px screen, (1000 - 60) / 3 gives 313.
        this.itemWidth = (int)((width - Global.getRealScreenWidth() * 0.03D) / 3.0D);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, ModelBean item, final int position) {
        CHShowModelItemView iv = (CHShowModelItemView)holder.getRootView();
        iv.setChecked(item.isChecked());
        CHSimpleDraweeView sv = (CHSimpleDraweeView)holder.getSimpleDraweeView(R.id.iconView);
        // Image source order: key as a URL, then bitmap, then iconId as a resource id.
        if (item.getKey() != null) {
            sv.setImageUrlStr(item.getKey());
        }else if (item.getBitmap() != null) {
            sv.setImageBitmap(item.getBitmap());
        } else {
            sv.setActualImageResource(item.getIconId());
        }
        holder.getTextView(R.id.modelName).setText(item.getName());

        iv.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CHAllModelListAdapter.this.deleteListener != null) {
                    // Uses the position captured at bind time, not a position looked up at the
                    // moment of the tap.
                    CHAllModelListAdapter.this.deleteListener.onDelete(position);
                }

            }
        });

        ImageView imageView=holder.getSimpleDraweeView(R.id.tipIcon);

        // Hiding the badge first means an earlier bind of the same view cannot leave it showing.
        imageView.setVisibility(View.GONE);
        if (item.getNote()!=null) {
            imageView.setVisibility(View.VISIBLE);
        }


        imageView=holder.getSimpleDraweeView(R.id.lockIcon);
        imageView.setVisibility(View.GONE);
        // The lock shows only when the JSON is not missing and there is no detail.
        if (!item.isJsonMissing()&&item.getDetail()==null) {
            imageView.setVisibility(View.VISIBLE);
        }

    }

    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = this.itemWidth;
        // Height is width * 595 / 619; a width of 313 gives 300 after integer division.
        convertView.getLayoutParams().height = this.itemWidth * 595 / 619;
    }

    public interface DeleteBtnOnClickListener {
        void onDelete(int position);
    }
}
