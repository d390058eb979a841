/*
 * RecyclerView adapter base with a single item layout: onCreateViewHolder inflates layoutId, lets
 * the subclass adjust the view in initItemView, and wraps it in a CHBaseViewHolder with the
 * forwarding listener, and onBindViewHolder passes the item to bindItem. The click listener can be
 * replaced at any time without rebuilding holders, and setData refills the list in place and
 * redraws every row.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base: each item view is inflated from one layout and bound through bindItem.
 */
public abstract class CHBaseAdapter<T> extends RecyclerView.Adapter<CHBaseViewHolder> {

    /**
     * Not final, because setData creates it when the constructor got null.
     */
    private List<T> data;
    private final int layoutId;
    /**
     * Public, so setting it directly works the same as setOnItemClickListener; while it is null,
     * clicks do nothing.
     */
    public OnItemClickListener itemClickListener;

    // Holders keep the listener they were made with, so they get this one, which forwards to the
    // listener set at the time of the click.
    private final OnItemClickListener forwardingListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, position);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (itemClickListener != null)
                itemClickListener.onItemLongClick(view, position);
        }
    };

    public CHBaseAdapter(Context context, List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(CHBaseViewHolder holder, T item, int position);

    /**
     * Called once for each created row view, before its holder exists; override it to adjust every
     * row the same way.
     */
    public void initItemView(View convertView) {
    }

    @Override
    public CHBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used, so the context passed to the constructor is not kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        initItemView(view);
        return new CHBaseViewHolder(view, forwardingListener);
    }

    @Override
    public void onBindViewHolder(CHBaseViewHolder holder, int position) {
        bindItem(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the items into the list the adapter was built with, so callers holding that list see
     * the new items.
     */
    public void setData(List<T> list) {
        // When the constructor got null, a new list is made here, and only the adapter holds it.
        if (data == null) {
            data = new ArrayList<>();
        }
        // If the caller passes the adapter's own list, clearing it first would empty it, so it is
        // left as it is and only redrawn. For example, setData(data) after editing data keeps the
        // items, and setData(null) empties the list.
        if (list != data) {
            data.clear();
            if (list != null)
                data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A class rather than an interface, so users override only the callbacks they need; both
     * default to doing nothing.
     */
    public static class OnItemClickListener {
        public void onItemClick(View view, int position) {
        }

        public void onItemLongClick(View view, int position) {
        }
    }
}
