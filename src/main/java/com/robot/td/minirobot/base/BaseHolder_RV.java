/*
 * Holder base that keeps the adapter's list and has the subclass find its views from inside the
 * constructor; the second constructor inflates a layout for the parent and chains to the first.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holder base: finds its views once in initViews and shows one item in bindData.
 */
public abstract class BaseHolder_RV<T> extends RecyclerView.ViewHolder {

    public List<T> items;

    public BaseHolder_RV(Context context, List<T> items, View view) {
        super(view);
        this.items = items;
        // initViews runs before the subclass's own field initializers, so an override must not
        // depend on them.
        initViews(view);
    }

    public BaseHolder_RV(Context context, List<T> items, int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself.
        this(context, items, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public abstract void initViews(View view);

    public abstract void bindData(T data, int position);
}
