/*
 * Shows a list of strings and marks the row at selectedIndex as selected.
 */
package com.robot.td.minirobot.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;

public class CHOptionAdapter extends CHBaseAdapter<String> {
    /**
     * Callers must refresh the list after changing this, because the selected state is applied
     * only during binding.
     */
    public int selectedIndex; //当前选中的position

    protected CHOptionAdapter() {
        super(null, null, 0);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, String item, final int position) {
        TextView tv=holder.getTextView(R.id.text_view);
        //set content
        tv.setText(item);
        // Only the row whose position equals selectedIndex is selected; a value like -1 selects
        // none.
        tv.setSelected(position==selectedIndex);
    }

    @Override
    public void initItemView(View convertView) {

    }
}
