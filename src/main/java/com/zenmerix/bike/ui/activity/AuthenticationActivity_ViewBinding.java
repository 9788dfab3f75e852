package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

/**
 * Connects AuthenticationActivity's views to its fields. The constructor looks up each view by id
 * and attaches a debounced click listener on the submit label that calls target.onClick. unbind
 * clears those fields and the listener, and it may be called only once.
 */
public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  protected T target;

  private View view2131624105;

  @UiThread
  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etCardNum = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'etCardNum'", EditText.class);
    // The submit label is both a field and a click target. It is found once as a plain View, cast
    // for the field, and kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_authentication, "field 'tvAuthentication' and method 'onClick'");
    target.tvAuthentication = Utils.castView(view, R.id.tv_authentication, "field 'tvAuthentication'", TextView.class);
    view2131624105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A required lookup throws as soon as binding runs if the layout has no such id or the view is
    // the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPayDeposit = Utils.findRequiredViewAsType(source, R.id.iv_pay_deposit, "field 'ivPayDeposit'", ImageView.class);
    target.tvPayDeposit = Utils.findRequiredViewAsType(source, R.id.tv_pay_deposit, "field 'tvPayDeposit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared, so the activity keeps no references to its
    // views after unbinding.
    target.etName = null;
    target.etCardNum = null;
    target.tvAuthentication = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.ivPayDeposit = null;
    target.tvPayDeposit = null;

    view2131624105.setOnClickListener(null);
    view2131624105 = null;

    this.target = null;
  }
}
