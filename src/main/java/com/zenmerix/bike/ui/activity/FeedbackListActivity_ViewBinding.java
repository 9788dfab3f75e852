/*
 * Assigns the four FeedbackListActivity view fields from a layout and clears them again. Each
 * lookup fails with the quoted field name if its id is absent or of another type, and unbind
 * throws if the bindings were already cleared.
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
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

public class FeedbackListActivity_ViewBinding<T extends FeedbackListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.stllRefresh = Utils.findRequiredViewAsType(source, R.id.stll_refresh, "field 'stllRefresh'", SwipeToLoadLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.ll_nodata_bg = Utils.findRequiredViewAsType(source, R.id.linear_nodata_bg, "field 'll_nodata_bg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stllRefresh = null;
    target.recyclerView = null;
    target.toolbarTitle = null;
    target.ll_nodata_bg = null;

    // Clearing the target makes a second unbind fail the null check.
    this.target = null;
  }
}
