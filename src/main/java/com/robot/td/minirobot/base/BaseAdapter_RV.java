/*
 * Generic RecyclerView adapter over a list given by the caller: the subclass creates the holder
 * for each view type, and binding goes to the holder's own bindData with the item at that
 * position. The list is a public field, so callers that change it must notify the adapter
 * themselves.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base whose holders bind themselves: subclasses make the holder for each view type.
 */
public abstract class BaseAdapter_RV<T> extends RecyclerView.Adapter<BaseHolder_RV> {

    private final Context context;
    public List<T> data;

    public BaseAdapter_RV(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Gets the adapter's context and list so the new holder can keep them, as BaseHolder_RV does
     * with items.
     */
    public abstract BaseHolder_RV createViewHolder(Context context, List<T> data, ViewGroup parent, int viewType);

    @Override
    public BaseHolder_RV onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(context, data, parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseHolder_RV holder, int position) {
        // The holder type is raw, so the holder made for this position must accept a T at run
        // time.
        holder.bindData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
}
