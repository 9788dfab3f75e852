package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

/**
 * Connects AboutActivity's views to its fields. The constructor stores the version label in the
 * target and puts a debounced click listener on the telephone label that calls target.onClick. It
 * keeps that label so unbind can remove the listener and clear every reference.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View view2131624098;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView. The quoted text names the member
    // in the error message.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_telephone, "method 'onClick'");
    view2131624098 = view;
    // The debouncing listener ignores a second click that comes too soon after the first, so a
    // double tap does not open the dialer twice.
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
    // Unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;

    view2131624098.setOnClickListener(null);
    view2131624098 = null;

    this.target = null;
  }
}
