/*
 * Links PaymentDetailActivity's title and list fields to their views by id and clears them on
 * unbind. Neither view gets a listener, so unbinding only nulls the fields.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class PaymentDetailActivity_ViewBinding<T extends PaymentDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PaymentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Throws if swipe_target is missing or is not a RecyclerView.
    target.rvPayDetail = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvPayDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.rvPayDetail = null;

    this.target = null;
  }
}
