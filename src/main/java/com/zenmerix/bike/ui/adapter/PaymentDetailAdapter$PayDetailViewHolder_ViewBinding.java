/*
 * Binds the four text fields of a payment detail row holder to views found by id in the row, and
 * clears them again on unbind. The constructor looks up and casts each required view from the
 * source view. unbind nulls every field and the stored target, so each binding can be unbound only
 * once.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class PaymentDetailAdapter$PayDetailViewHolder_ViewBinding<T extends PaymentDetailAdapter.PayDetailViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PaymentDetailAdapter$PayDetailViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the
        // quoted field name is used in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'tvTitle'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvMoney'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvTime'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvType'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call reaches this line with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvMoney = null;
        target.tvTime = null;
        target.tvType = null;

        this.target = null;
    }
}
