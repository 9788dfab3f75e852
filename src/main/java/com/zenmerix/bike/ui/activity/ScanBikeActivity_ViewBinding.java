/*
 * Connects the scan screen's views and clicks. The constructor puts three required views into the
 * activity's fields and sends clicks on both clickable layouts to its onClick through debouncing
 * listeners. unbind nulls those fields and removes the listeners; a second call throws
 * IllegalStateException.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class ScanBikeActivity_ViewBinding<T extends ScanBikeActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the flashlight layout so unbind can remove its click listener.
   */
  private View view2131624147;

  /**
   * Holds the manual-input layout for the same reason.
   */
  private View view2131624217;

  @UiThread
  public ScanBikeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgFlashlight = Utils.findRequiredViewAsType(source, R.id.img_click_flashlight, "field 'imgFlashlight'", ImageView.class);
    target.tvFlashlight = Utils.findRequiredViewAsType(source, R.id.tv_flashlight, "field 'tvFlashlight'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Both layouts route to the same onClick, which tells them apart by view ID.
    view = Utils.findRequiredView(source, R.id.ll_click_flashlight, "method 'onClick'");
    view2131624147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_manual_input, "method 'onClick'");
    view2131624217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled before the listeners are removed, and target is cleared last so the guard
    // above catches a repeat call.
    target.imgFlashlight = null;
    target.tvFlashlight = null;
    target.toolbarTitle = null;

    view2131624147.setOnClickListener(null);
    view2131624147 = null;
    view2131624217.setOnClickListener(null);
    view2131624217 = null;

    this.target = null;
  }
}
