/*
 * Adapts a list to ListView-style widgets by asking the subclass for a holder only when no
 * recycled view is given, and binding that holder on every getView call; the holder travels in the
 * view's tag.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter for the grids, written in the RecyclerView manner: a holder is created once per
 * recycled view and bound for each position.
 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    private List<T> mData = new ArrayList<>();

    /**
     * Replaces the shown items; null shows nothing.
     */
    public void setData(List<T> data) {
        // The list is kept by reference, not copied, so a later change to it shows after the next
        // notify.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomViewHolder holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            convertView = holder.itemView;
            // The tag is how a recycled convertView hands back its holder in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    public abstract CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(CustomViewHolder holder, int position);

    public static class CustomViewHolder {
        public final View itemView;

        public CustomViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
