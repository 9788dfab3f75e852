/*
 * Wires the reservation screen. The constructor finds the map, countdown, bike info and container
 * views in the root view and writes them into the activity's fields. It gives six views a
 * debounced click listener, and all six forward to the activity's single onClick(View). Each
 * clicked view is also kept in a private field of this binding, so unbind() can detach its
 * listener even though only imgClickRing is an activity field. unbind() clears fields, listeners
 * and target in that order, and can run only once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.zenmerix.bike.R;

public class ReservationBikeActivity_ViewBinding<T extends ReservationBikeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the listener; the same view is also the activity's imgClickRing.
   */
  private View imgClickRingView;

  /**
   * Held for unbind() only; the activity has no field for this view, just its onClick.
   */
  private View tvQuestionView;

  private View tvNavigationView;

  private View imgClickLocationView;

  private View imgClickUnlockView;

  private View tvCancelReservationView;

  @UiThread
  public ReservationBikeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent from the layout or the view has
    // another type, and the quoted text names the field in that message.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.tvBubbleTip = Utils.findRequiredViewAsType(source, R.id.tv_find_bike, "field 'tvBubbleTip'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down_time, "field 'tvCountDown'", TextView.class);
    // The ring image is both a field and a click source, so it is found as a plain View first,
    // then cast separately, and the uncast reference is kept for unbind().
    view = Utils.findRequiredView(source, R.id.img_click_ring, "field 'imgClickRing' and method 'onClick'");
    target.imgClickRing = Utils.castView(view, R.id.img_click_ring, "field 'imgClickRing'", ImageView.class);
    imgClickRingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick gets the tapped view and must tell the six sources apart by its
        // id.
        target.onClick(p0);
      }
    });
    target.tvBikePosition = Utils.findRequiredViewAsType(source, R.id.tv_bike_position, "field 'tvBikePosition'", TextView.class);
    target.tvBikeFrameId = Utils.findRequiredViewAsType(source, R.id.tv_bike_id, "field 'tvBikeFrameId'", TextView.class);
    target.tvRemainingBattery = Utils.findRequiredViewAsType(source, R.id.tv_remaining_battery, "field 'tvRemainingBattery'", TextView.class);
    target.flContain = Utils.findRequiredViewAsType(source, R.id.fl_contain, "field 'flContain'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_question, "method 'onClick'");
    tvQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_navigation, "method 'onClick'");
    tvNavigationView = view;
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
    view = Utils.findRequiredView(source, R.id.img_click_unlock, "method 'onClick'");
    imgClickUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_reservation, "method 'onClick'");
    tvCancelReservationView = view;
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
    // target doubles as the bound flag and is nulled last, so a repeat call fails here before it
    // touches the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.tvBubbleTip = null;
    target.tvCountDown = null;
    target.imgClickRing = null;
    target.tvBikePosition = null;
    target.tvBikeFrameId = null;
    target.tvRemainingBattery = null;
    target.flContain = null;

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer reference the activity.
    imgClickRingView.setOnClickListener(null);
    imgClickRingView = null;
    tvQuestionView.setOnClickListener(null);
    tvQuestionView = null;
    tvNavigationView.setOnClickListener(null);
    tvNavigationView = null;
    imgClickLocationView.setOnClickListener(null);
    imgClickLocationView = null;
    imgClickUnlockView.setOnClickListener(null);
    imgClickUnlockView = null;
    tvCancelReservationView.setOnClickListener(null);
    tvCancelReservationView = null;

    this.target = null;
  }
}
