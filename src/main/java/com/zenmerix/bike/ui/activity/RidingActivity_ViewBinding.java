/*
 * Wires the riding screen. The constructor looks up fifteen views in the root view and stores them
 * in the activity's fields, among them the map, ride statistics, red-bag tips and temporary-lock
 * controls. It then gives seven views a debounced click listener that forwards to the activity's
 * one onClick(View). Two of the clicked views, tvNavigation and rlTempLock, are also activity
 * fields; the other five exist only as private references here. unbind() nulls the activity
 * fields, detaches and drops every listener, and then clears target, so it can be called only
 * once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.zenmerix.bike.R;

public class RidingActivity_ViewBinding<T extends RidingActivity> implements Unbinder {
  protected T target;

  /**
   * Private handles to the seven clicked views; unbind() needs them to set each listener back to
   * null.
   */
  private View tvNavigationView;

  private View rlTempLockView;

  private View tvQuestionView;

  private View imgClickLocationView;

  private View imgClickRingView;

  private View btnReturnBikeView;

  private View ivCommonProblemsView;

  @UiThread
  public RidingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw at once, with the field
    // named in the message, so the layout and the activity fields must stay in step.
    target.rlRidingRedbagTips = Utils.findRequiredViewAsType(source, R.id.rl_riding_redbag_tips, "field 'rlRidingRedbagTips'", RelativeLayout.class);
    target.tvRideRedbagTips = Utils.findRequiredViewAsType(source, R.id.tv_ride_redbag_tips, "field 'tvRideRedbagTips'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.tvBikeNumber = Utils.findRequiredViewAsType(source, R.id.tv_bike_number, "field 'tvBikeNumber'", TextView.class);
    target.tvTotalDistanceOfRide = Utils.findRequiredViewAsType(source, R.id.tv_total_distance_of_ride, "field 'tvTotalDistanceOfRide'", TextView.class);
    target.tvRidingTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time_of_ride, "field 'tvRidingTotalTime'", TextView.class);
    // Found untyped first because the same view serves as both field and click target. castView
    // then checks that it is a TextView, while the untyped reference goes to tvNavigationView.
    view = Utils.findRequiredView(source, R.id.tv_navigation, "field 'tvNavigation' and method 'onClick'");
    target.tvNavigation = Utils.castView(view, R.id.tv_navigation, "field 'tvNavigation'", TextView.class);
    tvNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same onClick with the tapped view. The debouncing wrapper
        // drops a click that arrives before the main thread has finished with the previous one.
        target.onClick(p0);
      }
    });
    target.ivRideRedbag = Utils.findRequiredViewAsType(source, R.id.iv_ride_redbag, "field 'ivRideRedbag'", ImageView.class);
    target.tvRemainingBattery = Utils.findRequiredViewAsType(source, R.id.tv_remaining_battery, "field 'tvRemainingBattery'", TextView.class);
    target.tvCurrentCost = Utils.findRequiredViewAsType(source, R.id.tv_current_cost, "field 'tvCurrentCost'", TextView.class);
    target.llRideInfo = Utils.findRequiredViewAsType(source, R.id.ll_ride_info, "field 'llRideInfo'", LinearLayout.class);
    target.tvTempLockText = Utils.findRequiredViewAsType(source, R.id.tv_temp_lock_text, "field 'tvTempLockText'", TextView.class);
    target.tvLockTime = Utils.findRequiredViewAsType(source, R.id.tv_lock_time, "field 'tvLockTime'", TextView.class);
    target.rlTempLockTime = Utils.findRequiredViewAsType(source, R.id.rl_temp_lock_time, "field 'rlTempLockTime'", RelativeLayout.class);
    // rlTempLock follows the same two-step pattern: it is cast to RelativeLayout for the activity
    // and kept untyped here for unbind().
    view = Utils.findRequiredView(source, R.id.rl_temp_lock, "field 'rlTempLock' and method 'onClick'");
    target.rlTempLock = Utils.castView(view, R.id.rl_temp_lock, "field 'rlTempLock'", RelativeLayout.class);
    rlTempLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onClick'");
    tvQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_click_location, "method 'onClick'");
    imgClickLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_click_ring, "method 'onClick'");
    imgClickRingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return_bike, "method 'onClick'");
    btnReturnBikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_problems, "method 'onClick'");
    ivCommonProblemsView = view;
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
    // target is nulled last, so a repeat unbind() throws here instead of calling
    // setOnClickListener on views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRidingRedbagTips = null;
    target.tvRideRedbagTips = null;
    target.mapView = null;
    target.tvBikeNumber = null;
    target.tvTotalDistanceOfRide = null;
    target.tvRidingTotalTime = null;
    target.tvNavigation = null;
    target.ivRideRedbag = null;
    target.tvRemainingBattery = null;
    target.tvCurrentCost = null;
    target.llRideInfo = null;
    target.tvTempLockText = null;
    target.tvLockTime = null;
    target.rlTempLockTime = null;
    target.rlTempLock = null;

    // Detaching the listeners removes the anonymous classes that hold target, so the view tree
    // stops keeping the activity reachable.
    tvNavigationView.setOnClickListener(null);
    tvNavigationView = null;
    rlTempLockView.setOnClickListener(null);
    rlTempLockView = null;
    tvQuestionView.setOnClickListener(null);
    tvQuestionView = null;
    imgClickLocationView.setOnClickListener(null);
    imgClickLocationView = null;
    imgClickRingView.setOnClickListener(null);
    imgClickRingView = null;
    btnReturnBikeView.setOnClickListener(null);
    btnReturnBikeView = null;
    ivCommonProblemsView.setOnClickListener(null);
    ivCommonProblemsView = null;

    this.target = null;
  }
}
