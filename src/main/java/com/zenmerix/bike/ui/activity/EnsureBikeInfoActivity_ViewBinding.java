/*
 * Wires EnsureBikeInfoActivity's battery text, frame id text, pointer image and unlock button from
 * the inflated layout, and sends debounced button clicks to the activity's onClick. unbind clears
 * the bound fields and the click listener, and a second unbind throws.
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
import com.zenmerix.bike.ui.widgets.NumberTextView;

public class EnsureBikeInfoActivity_ViewBinding<T extends EnsureBikeInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View btnUnlockBike;

  @UiThread
  public EnsureBikeInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvRemainingBattery = Utils.findRequiredViewAsType(source, R.id.tv_remaining_battery, "field 'tvRemainingBattery'", NumberTextView.class);
    target.tvBikeFrameId = Utils.findRequiredViewAsType(source, R.id.tv_bike_id, "field 'tvBikeFrameId'", TextView.class);
    target.ivBatteryPointer = Utils.findRequiredViewAsType(source, R.id.iv_battery_pointer, "field 'ivBatteryPointer'", ImageView.class);
    // The button is looked up as a required view, so a layout without it fails here rather than
    // later.
    view = Utils.findRequiredView(source, R.id.btn_unlock_bike, "method 'onClick'");
    btnUnlockBike = view;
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
    // A second unbind, after target has been cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRemainingBattery = null;
    target.tvBikeFrameId = null;
    target.ivBatteryPointer = null;

    btnUnlockBike.setOnClickListener(null);
    btnUnlockBike = null;

    this.target = null;
  }
}
