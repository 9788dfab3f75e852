/*
 * Connects DepositReturnActivity's annotated fields to views found under the given root, and
 * routes taps on tv_sure to the activity's onClick through a debouncing listener. unbind() clears
 * those references and the listener, and a second call throws IllegalStateException.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class DepositReturnActivity_ViewBinding<T extends DepositReturnActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the tv_sure view so unbind can detach its click listener.
   */
  private View view2131624109;

  @UiThread
  public DepositReturnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    view2131624109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvDepositMoney = Utils.findRequiredViewAsType(source, R.id.tv_deposit_money, "field 'tvDepositMoney'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSure = null;
    target.tvDepositMoney = null;

    view2131624109.setOnClickListener(null);
    view2131624109 = null;

    this.target = null;
  }
}
