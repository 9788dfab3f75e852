/*
 * Connects the input activity to its layout. The constructor looks up six views into the
 * activity's fields and attaches click listeners to three more views, all forwarding to the
 * activity's onClick. unbind undoes all of this and can run only once, because it uses the target
 * reference as its guard.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class InputBikeIdActivity_ViewBinding<T extends InputBikeIdActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View llClickFlashlightView;

  private View btnConfirmView;

  private View llGoScanBikeView;

  @UiThread
  public InputBikeIdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the layout lacks the ID or the view
    // has the wrong type.
    target.imgFlashlight = Utils.findRequiredViewAsType(source, R.id.img_click_flashlight, "field 'imgFlashlight'", ImageView.class);
    target.tvFlashlight = Utils.findRequiredViewAsType(source, R.id.tv_flashlight, "field 'tvFlashlight'", TextView.class);
    target.editBikeId = Utils.findRequiredViewAsType(source, R.id.edit_bike_id, "field 'editBikeId'", EditText.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.tvBillingHint = Utils.findRequiredViewAsType(source, R.id.tv_billing_hint, "field 'tvBillingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_click_flashlight, "method 'onClick'");
    llClickFlashlightView = view;
    // A debouncing listener drops repeated clicks that arrive in quick succession, so one tap on
    // confirm sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go_scan_bike, "method 'onClick'");
    llGoScanBikeView = view;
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
    // A second call throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgFlashlight = null;
    target.tvFlashlight = null;
    target.editBikeId = null;
    target.toolbarTitle = null;
    target.tvScan = null;
    target.tvBillingHint = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    llClickFlashlightView.setOnClickListener(null);
    llClickFlashlightView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    llGoScanBikeView.setOnClickListener(null);
    llGoScanBikeView = null;

    this.target = null;
  }
}
