/*
 * Binds the five view fields of a red envelope row holder to views found by id in the row, and
 * clears them again on unbind. The constructor looks up and casts each required view from the
 * source view. unbind nulls every field and the stored target, so each binding can be unbound only
 * once.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class MyRedEnvelopeAdapter$ViewHolder_ViewBinding<T extends MyRedEnvelopeAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MyRedEnvelopeAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted field name goes into that error message.
        target.rlRedEnvelope = Utils.findRequiredViewAsType(source, R.id.item_red_envelope, "field 'rlRedEnvelope'", RelativeLayout.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // vBottom is only looked up, not cast, because the holder declares it as a plain View.
        target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlRedEnvelope = null;
        target.tvMoney = null;
        target.tvSort = null;
        target.tvTime = null;
        target.vBottom = null;

        this.target = null;
    }
}
