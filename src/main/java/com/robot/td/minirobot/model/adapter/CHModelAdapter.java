/*
 * Binds model cards for a scaling carousel. Each card has an index, a name, an icon, a delete icon
 * and up to three labelled buttons. Every tap is passed to btnListener, but only when the tapped
 * card's bound position equals layoutManager.getCurrentPosition(). Button clicks and long clicks
 * pass along the button's label text, so the listener tells the actions apart by their text.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.leochuan.ScaleLayoutManager;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

/**
 * 机型列表的适配器
 */
public class CHModelAdapter extends CHBaseAdapter<ModelBean> {
    public int itemHeight;
    /**
     * Optional. When it is null, taps pass the position guard and then do nothing.
     */
    public CHModelAdapter.BtnOnClickListener btnListener;
    /**
     * Read on every tap to find which card is centred.
     */
    public ScaleLayoutManager layoutManager;

    public CHModelAdapter(Context context, List<ModelBean> data, int layout) {
        super(context, data, layout);


        // The height is 70% of the screen height; on a 1080 px high screen it is 756. initItemView
        // uses this as the item height and 756 * 62 / 73 = 642 as the width.
        this.itemHeight = (int)(Global.getRealScreenHeight() * 0.7D);
    }

    /**
     * The click handlers call layoutManager.getCurrentPosition(), so with the three-argument
     * constructor layoutManager must be set before any button is tapped.
     */
    public CHModelAdapter(Context context, List<ModelBean> data, int layout, ScaleLayoutManager layoutManager) {
        this(context, data, layout);
        this.layoutManager = layoutManager;
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, ModelBean item, final int position) {
        CHModelItemView iv = (CHModelItemView)holder.getRootView();
        // The root view must be a CHModelItemView; its checked state follows the bean.
        iv.setChecked(item.isChecked());
        // Shows a 1-based number, so position 0 is labelled "1".
        holder.getTextView(R.id.modelIndex).setText(""+(position+1));
        holder.getTextView(R.id.tv_model).setText(item.getName());

        CHSimpleDraweeView sv = (CHSimpleDraweeView)holder.getSimpleDraweeView(R.id.iv_model);
        // Image source order: the key as a URL, then the bitmap, then iconId as a resource id.
        if (item.getKey() != null) {
            sv.setImageUrlStr(item.getKey());
        }else if (item.getBitmap() != null) {
            sv.setImageBitmap(item.getBitmap());
        } else {
            sv.setActualImageResource(item.getIconId());
        }
        holder.getSimpleDraweeView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A delete tap acts only on the item whose position equals
                // layoutManager.getCurrentPosition(). Taps on other items are ignored.
                if (CHModelAdapter.this.layoutManager.getCurrentPosition() != position) {
                    return;
                }

                if (CHModelAdapter.this.btnListener != null) {
                    CHModelAdapter.this.btnListener.onDelete(position);
                }

            }
        });
        // All three buttons are hidden first. A button reappears only when its text is non-null,
        // and then it also gets fresh listeners for this position.
        iv.leftButton.setVisibility(View.GONE);
        iv.centerButton.setVisibility(View.GONE);
        iv.rightButton.setVisibility(View.GONE);
        if (item.getLeftText() != null) {
            iv.leftButton.setVisibility(View.VISIBLE);
            iv.leftButton.setText(item.getLeftText());
            iv.leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CHModelAdapter.this.handleClick(v, position);
                }
            });
            iv.leftButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CHModelAdapter.this.handleLongClick(v, position);
                    // Returning false leaves the long press unconsumed, so Android also delivers
                    // the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
        if (item.getCenterText() != null) {
            iv.centerButton.setVisibility(View.VISIBLE);
            iv.centerButton.setText(item.getCenterText());

            iv.centerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CHModelAdapter.this.handleClick(v, position);
                }
            });

            iv.centerButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CHModelAdapter.this.handleLongClick(v, position);
                    return false;
                }
            });
        }
        if (item.getRightText() != null) {
            iv.rightButton.setVisibility(View.VISIBLE);
            iv.rightButton.setText(item.getRightText());

            iv.rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CHModelAdapter.this.handleClick(v, position);
                }
            });
            iv.rightButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CHModelAdapter.this.handleLongClick(v, position);
                    return false;
                }
            });

        }
    }

    public void handleClick(View view, int position) {
        // Same position guard as delete: clicks count only on the item at
        // layoutManager.getCurrentPosition().
        if (this.layoutManager.getCurrentPosition() != position) {
            return;
        }

        // The view is assumed to be a TextView. Its current label is what the listener receives.
        TextView button = (TextView)view;
        if (this.btnListener != null) {
            this.btnListener.onItemClick(position, button.getText().toString());
        }

    }

    /**
     * Uses the same centred-card guard as handleClick, then reports the long press with the
     * button's label.
     */
    public void handleLongClick(View view, int position) {
        if (this.layoutManager.getCurrentPosition() != position) {
            return;
        }

        TextView button = (TextView)view;
        if (this.btnListener != null) {
            this.btnListener.onItemLongClick(position, button.getText().toString());
        }

    }

    public void initItemView(View convertView) {
        // Width is 62/73 of the height; itemHeight 730 gives width 620.
        convertView.getLayoutParams().width = this.itemHeight * 62 / 73;
        convertView.getLayoutParams().height = this.itemHeight;
    }

    public void setBtnListener(CHModelAdapter.BtnOnClickListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * All three callbacks get the bound position; the click callbacks also get the button label.
     */
    public interface BtnOnClickListener {
        void onDelete(int position);
        void onItemClick(int position, String text);
        void onItemLongClick(int position, String text);

    }
}
