/*
 * Binds the guide page's three views into the target fragment's fields and clears them again on
 * unbind.
 */
package com.zenmerix.bike.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class GuideFragment_ViewBinding<T extends GuideFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GuideFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed; the quoted field name appears in the error when an id is
    // absent or the view has another type.
    target.tvTipOne = Utils.findRequiredViewAsType(source, R.id.tv_tip_one, "field 'tvTipOne'", TextView.class);
    target.tvTipTwo = Utils.findRequiredViewAsType(source, R.id.tv_tip_two, "field 'tvTipTwo'", TextView.class);
    target.ivGuideUp = Utils.findRequiredViewAsType(source, R.id.iv_guide_up, "field 'ivGuideUp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTipOne = null;
    target.tvTipTwo = null;
    target.ivGuideUp = null;

    this.target = null;
  }
}
