/*
 * Caches child view lookups for ListView-style rows. Each holder attaches itself as its view's
 * tag, and getViewHolder returns that tag on later calls, so each inflated view gets exactly one
 * holder. getView then finds a child by id once and serves it from a SparseArray afterwards.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder
 */

public class ViewHolder {
    private View convertView;
    private SparseArray<View> viewMap = new SparseArray<>();

    /**
     * Private, so holders are only made through getViewHolder; setting the tag here is what lets
     * later calls find this holder again.
     */
    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static ViewHolder getViewHolder(Context context, View convertView) {
        // Any tag that is not null is cast to ViewHolder, so a view that carries some other tag
        // object throws ClassCastException.
        if (convertView.getTag() == null) {
            System.out.println("convertView == null");
            return new ViewHolder(convertView);
        }
        System.out.println("convertView != null");
        return (ViewHolder) convertView.getTag();
    }

    public View getView(int resId) {
        View convertView = viewMap.get(resId);

        // A missing id is cached as null, and null counts as a miss, so it is searched again on
        // each call.
        if (convertView == null) {
            convertView = this.convertView.findViewById(resId);
            viewMap.put(resId, convertView);
        }
        return convertView;
    }

    public View getConvertView() {
        return convertView;
    }
}
