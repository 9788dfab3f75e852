/*
 * Binds the name, address and distance text fields of a search result row holder to views found by
 * id, and clears them again on unbind. The constructor looks up and casts each required view from
 * the source view. unbind nulls all three fields and the stored target, so each binding can be
 * unbound only once.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class PoiResultAdapter$MyViewHolder_ViewBinding<T extends PoiResultAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PoiResultAdapter$MyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view is not a TextView.
        target.tvPoiName = Utils.findRequiredViewAsType(source, R.id.tv_poi_name, "field 'tvPoiName'", TextView.class);
        target.tvPoiAddress = Utils.findRequiredViewAsType(source, R.id.tv_poi_address, "field 'tvPoiAddress'", TextView.class);
        target.tvPoiDistance = Utils.findRequiredViewAsType(source, R.id.tv_poi_distance, "field 'tvPoiDistance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvPoiName = null;
        target.tvPoiAddress = null;
        target.tvPoiDistance = null;

        this.target = null;
    }
}
