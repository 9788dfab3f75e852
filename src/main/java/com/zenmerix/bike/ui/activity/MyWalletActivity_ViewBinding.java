/*
 * Copies six views of MyWalletActivity from the inflated layout. For toolbar_menu, tv_recharge and
 * tv_deposit_return it also attaches a listener that forwards each click to target.onClick,
 * standing in for the @OnClick annotation. Those three views are kept in fields so unbind can
 * remove their listeners before clearing the target's fields. A second unbind throws
 * IllegalStateException.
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
import com.zenmerix.bike.ui.widgets.NumberTextView;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  protected T target;

  private View toolbarMenuView;
  private View tvRechargeView;
  private View tvDepositReturnView;

  @UiThread
  public MyWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // findRequiredView plus castView is used here, instead of one typed lookup, because the
    // untyped view is also needed for the click listener.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'toolbarMenu' and method 'onClick'");
    target.toolbarMenu = Utils.castView(view, R.id.toolbar_menu, "field 'toolbarMenu'", TextView.class);
    toolbarMenuView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // cannot start two requests or open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", NumberTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'onClick'");
    target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deposit_return, "field 'tvDepositReturn' and method 'onClick'");
    target.tvDepositReturn = Utils.castView(view, R.id.tv_deposit_return, "field 'tvDepositReturn'", TextView.class);
    tvDepositReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbarMenu = null;
    target.tvMoney = null;
    target.tvRecharge = null;
    target.tvDepositReturn = null;
    target.tvDescribe = null;

    // Listeners are removed so the three views stop forwarding clicks to a target whose fields are
    // now null.
    toolbarMenuView.setOnClickListener(null);
    toolbarMenuView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    tvDepositReturnView.setOnClickListener(null);
    tvDepositReturnView = null;

    this.target = null;
  }
}
