/*
 * Looks up the journey list and its empty-state layout in the given root view and stores them in
 * the activity's fields; unbind() later nulls those fields so the activity no longer holds its
 * views. The constructor must run once the layout is in place, and unbind() only once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class MyJourneyActivity_ViewBinding<T extends MyJourneyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyJourneyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.ll_nodata_bg = Utils.findRequiredViewAsType(source, R.id.linear_journey_nodata_bg, "field 'll_nodata_bg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ll_nodata_bg = null;

    this.target = null;
  }
}
