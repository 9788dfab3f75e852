/*
 * Binds the deposit screen's views to PayDepositActivity: the constructor looks up each required
 * view by id, casts it to its field type and assigns it, failing at once if a view is missing or
 * has the wrong type. The pay view and both payment rows also get debouncing click listeners that
 * forward to the activity's onClick, which switches on the clicked view's id. Those three views
 * are kept in fields so unbind can remove their listeners after clearing the activity's fields,
 * and unbind then drops the target, so a second call throws IllegalStateException.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class PayDepositActivity_ViewBinding<T extends PayDepositActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views kept only so that unbind can detach the listeners set on them.
   */
  private View view2131624102;

  private View view2131624174;

  private View view2131624172;

  @UiThread
  public PayDepositActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rbAliPay = Utils.findRequiredViewAsType(source, R.id.rb_ali_pay, "field 'rbAliPay'", RadioButton.class);
    target.rbWeChat = Utils.findRequiredViewAsType(source, R.id.rb_we_chat, "field 'rbWeChat'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_deposit, "field 'tvPayDeposit' and method 'onClick'");
    target.tvPayDeposit = Utils.castView(view, R.id.tv_pay_deposit, "field 'tvPayDeposit'", TextView.class);
    view2131624102 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap on the pay view does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDepositMoney = Utils.findRequiredViewAsType(source, R.id.tv_deposit_money, "field 'tvDepositMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ali_pay, "field 'rlAliPay' and method 'onClick'");
    target.rlAliPay = Utils.castView(view, R.id.rl_ali_pay, "field 'rlAliPay'", RelativeLayout.class);
    view2131624174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_we_chat, "field 'rlWeChat' and method 'onClick'");
    target.rlWeChat = Utils.castView(view, R.id.rl_we_chat, "field 'rlWeChat'", RelativeLayout.class);
    view2131624172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbAliPay = null;
    target.rbWeChat = null;
    target.tvPayDeposit = null;
    target.tvDepositMoney = null;
    target.rlAliPay = null;
    target.rlWeChat = null;

    view2131624102.setOnClickListener(null);
    view2131624102 = null;
    view2131624174.setOnClickListener(null);
    view2131624174 = null;
    view2131624172.setOnClickListener(null);
    view2131624172 = null;

    this.target = null;
  }
}
