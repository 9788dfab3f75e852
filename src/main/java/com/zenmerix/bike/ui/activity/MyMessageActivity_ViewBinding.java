/*
 * Binds the message screen's title text, RecyclerView and SwipeToLoadLayout into a
 * MyMessageActivity's fields. No listeners are attached, so unbind only nulls those three fields
 * and then marks the binding as used.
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
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

public class MyMessageActivity_ViewBinding<T extends MyMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvMessage'", RecyclerView.class);
    target.stllRefresh = Utils.findRequiredViewAsType(source, R.id.stll_refresh, "field 'stllRefresh'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.rvMessage = null;
    target.stllRefresh = null;

    this.target = null;
  }
}
