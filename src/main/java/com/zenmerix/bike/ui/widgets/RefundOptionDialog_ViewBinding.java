/*
 * Finds the deposit and conversion-fare buttons in the source view and stores them in the dialog's
 * fields; unbind clears them and drops the target, so a second unbind throws.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class RefundOptionDialog_ViewBinding<T extends RefundOptionDialog> implements Unbinder {
  protected T target;

  @UiThread
  public RefundOptionDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is absent or the view is
    // not a Button.
    target.mDepositBut = Utils.findRequiredViewAsType(source, R.id.deposit_but, "field 'mDepositBut'", Button.class);
    target.mConversionFareBut = Utils.findRequiredViewAsType(source, R.id.conversion_fare_but, "field 'mConversionFareBut'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDepositBut = null;
    target.mConversionFareBut = null;

    this.target = null;
  }
}
