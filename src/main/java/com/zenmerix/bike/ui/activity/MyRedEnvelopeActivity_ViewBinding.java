/*
 * Copies the views for the three @BindView fields of MyRedEnvelopeActivity out of the inflated
 * layout. Each lookup fails with the quoted field description if the id is missing or has the
 * wrong type. unbind clears those fields and the target. Calling unbind a second time throws
 * IllegalStateException, so each binding can be released only once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class MyRedEnvelopeActivity_ViewBinding<T extends MyRedEnvelopeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyRedEnvelopeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The RecyclerView is the layout's swipe_target id, which is the view the swipe-to-load layout
    // wraps.
    target.rvRedEnvelope = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvRedEnvelope'", RecyclerView.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.rvRedEnvelope = null;
    target.llBg = null;

    this.target = null;
  }
}
