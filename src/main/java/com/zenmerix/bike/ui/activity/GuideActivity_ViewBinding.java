/*
 * Binds the pager, start button and indicator views of GuideActivity and wires the button's click
 * to its onClick method. The button view is kept in a field so unbind can remove that listener as
 * well as clearing the target fields.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.widgets.ViewPagerScroll;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View viewTvStartRide;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_tide, "field 'tvStartRide' and method 'onClick'");
    target.tvStartRide = Utils.castView(view, R.id.tv_start_tide, "field 'tvStartRide'", TextView.class);
    viewTvStartRide = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call onClick
    // twice and send two order requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ViewPagerScroll.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpGuide = null;
    target.tvStartRide = null;
    target.indicator = null;

    // Removing the listener stops the view from calling into the activity after its bindings are
    // cleared.
    viewTvStartRide.setOnClickListener(null);
    viewTvStartRide = null;

    this.target = null;
  }
}
