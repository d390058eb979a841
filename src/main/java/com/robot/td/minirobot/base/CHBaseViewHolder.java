/*
 * Wraps one RecyclerView row: child views are looked up once per id and kept in viewCache, and
 * taps and long presses on the whole row go to the adapter's OnItemClickListener with the row's
 * current adapter position. The typed getters are thin casts over findView.
 */
package com.robot.td.minirobot.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CHBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public SparseArray<View> viewCache = new SparseArray<>();
    public View rootView;

    public CHBaseAdapter.OnItemClickListener itemClickListener;

    public CHBaseViewHolder(View itemView, CHBaseAdapter.OnItemClickListener listener) {
        super(itemView);
        this.itemClickListener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        rootView = itemView;
    }

    public View getRootView() {
        return rootView;
    }

    // 先从缓存中取，没有再查找并缓存
    public final <T extends View> T findView(int id) {
        View v = viewCache.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) v;
    }

    public SimpleDraweeView getSimpleDraweeView(int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(int viewId) {
        return findView(viewId);
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, so listeners may receive -1.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(view, getAdapterPosition());
        }
        // Returning true consumes the long press even when no listener is set, so the row's click
        // does not also fire.
        return true;
    }
}
