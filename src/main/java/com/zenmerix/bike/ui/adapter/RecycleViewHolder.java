/*
 * A RecyclerView holder that finds child views by id when first asked and caches each result in a
 * SparseArray. Later lookups of the same id on the same holder, including after recycling, skip
 * findViewById.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecycleView 通用ViewHolder
 */

public class RecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewMap = new SparseArray<>();
    private View itemView;

    public RecycleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public View getView(int resId) {
        View convertView = viewMap.get(resId);

        // A null result is stored too, but null also counts as a miss, so an id not in the row is
        // searched for again on every call.
        if (convertView == null) {
            convertView = itemView.findViewById(resId);
            viewMap.put(resId, convertView);
        }
        return convertView;
    }
}
