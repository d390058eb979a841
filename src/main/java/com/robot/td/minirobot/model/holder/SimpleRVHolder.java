/*
 * Shows each String item as the text of its root view, which must be a TextView because initViews
 * casts it. The view is built from a layout id and parent through the base class constructor.
 */
package com.robot.td.minirobot.model.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.td.minirobot.base.BaseHolder_RV;

import java.util.List;

public class SimpleRVHolder extends BaseHolder_RV<String> {
    public TextView textView;

    public SimpleRVHolder(Context context, List<String> items, int layoutId, ViewGroup parent) {
        super(context, items, layoutId, parent);
    }

    @Override
    public void initViews(View view) {
        textView = (TextView) view;
    }

    @Override
    public void bindData(String data, int position) {
        textView.setText(data);
    }
}
