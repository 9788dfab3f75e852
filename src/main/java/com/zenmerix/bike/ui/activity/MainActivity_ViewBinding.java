/*
 * Binds the main map screen's views to a MainActivity, including the map, drawer, toolbar, bike
 * and park panels, banner and numeric text widgets. It connects eleven views to one onClick
 * handler through debouncing listeners. Views that are only clicked have no activity field and
 * exist here only as listener holders. Views that are only displayed have no listener. unbind
 * nulls every activity field and detaches every listener, then marks the binding as used so that a
 * second unbind throws. The constructor must finish before MainActivity reads any of these fields.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.maps.MapView;
import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.widgets.FullListView;
import com.zenmerix.bike.ui.widgets.NumberTextView;

/**
 * target stays non-null from construction until unbind, and unbind relies on that to detect a
 * repeated call.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these eleven fields keeps a view that received a click listener, so that unbind can
   * set its listener back to null.
   */
  private View llParkTipView;

  private View llSearchParksView;

  private View ivParkView;

  private View tvLoginView;

  private View ivReportView;

  private View ivMessageView;

  private View imgClickLocationView;

  private View llClickUnlockView;

  private View btnOrderView;

  private View tvNearBikeView;

  private View tvNearParkView;

  /**
   * A lookup throws at the first required id that source lacks, so a layout missing any of these
   * ids fails here, before the activity can use a half-filled set of fields.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both looks up and casts the view. A view of the wrong class fails
    // here rather than later when the field is used.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.llMainTab = Utils.findRequiredViewAsType(source, R.id.ll_include_main_tab, "field 'llMainTab'", LinearLayout.class);
    target.llParkTab = Utils.findRequiredViewAsType(source, R.id.ll_park_tab, "field 'llParkTab'", LinearLayout.class);
    target.layoutBikeInfo = Utils.findRequiredViewAsType(source, R.id.linearLayout_bike_info, "field 'layoutBikeInfo'", LinearLayout.class);
    target.rlParkInfo = Utils.findRequiredViewAsType(source, R.id.rl_park_info, "field 'rlParkInfo'", RelativeLayout.class);
    // The id ll_park_tip is stored in the field llParkInfo. The description string names the
    // field, so a lookup failure reports 'llParkInfo' and not the id.
    view = Utils.findRequiredView(source, R.id.ll_park_tip, "field 'llParkInfo' and method 'onClick'");
    target.llParkInfo = Utils.castView(view, R.id.ll_park_tip, "field 'llParkInfo'", LinearLayout.class);
    llParkTipView = view;
    // As with every listener here, the click goes to the shared target.onClick, which must branch
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBillingWay = Utils.findRequiredViewAsType(source, R.id.tv_billing_way, "field 'tvBillingWay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search_parks, "field 'llSearchParks' and method 'onClick'");
    target.llSearchParks = Utils.castView(view, R.id.ll_search_parks, "field 'llSearchParks'", LinearLayout.class);
    llSearchParksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvDistance, tvBattery, tvRideDistance and tvEconomyCarbon are cast to NumberTextView, so the
    // layout must use that widget for these ids.
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", NumberTextView.class);
    target.tvBikePosition = Utils.findRequiredViewAsType(source, R.id.tv_bike_position, "field 'tvBikePosition'", TextView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", NumberTextView.class);
    target.tvParkLocation = Utils.findRequiredViewAsType(source, R.id.tv_park_location, "field 'tvParkLocation'", TextView.class);
    target.tvParkDistance = Utils.findRequiredViewAsType(source, R.id.tv_park_distance, "field 'tvParkDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_park, "field 'ivPark' and method 'onClick'");
    target.ivPark = Utils.castView(view, R.id.iv_park, "field 'ivPark'", ImageView.class);
    ivParkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flvNav = Utils.findRequiredViewAsType(source, R.id.flv_nav, "field 'flvNav'", FullListView.class);
    // This screen also has a tv_login id, but it belongs to this layout's source view and is
    // separate from the login screen's view of the same name.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.mAlphaBanner = Utils.findRequiredViewAsType(source, R.id.banner_main_alpha, "field 'mAlphaBanner'", BGABanner.class);
    target.tvRideDistance = Utils.findRequiredViewAsType(source, R.id.tv_ride_distance, "field 'tvRideDistance'", NumberTextView.class);
    target.tvEconomyCarbon = Utils.findRequiredViewAsType(source, R.id.tv_economy_carbon, "field 'tvEconomyCarbon'", NumberTextView.class);
    target.tvCarbonUnit = Utils.findRequiredViewAsType(source, R.id.tv_carbon_unit, "field 'tvCarbonUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_report, "field 'ivReport' and method 'onClick'");
    target.ivReport = Utils.castView(view, R.id.iv_report, "field 'ivReport'", ImageView.class);
    ivReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.frameContentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'frameContentMain'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onClick'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // vBike and vParking are kept as plain View, so no cast is applied and any view class with
    // these ids is accepted.
    target.vBike = Utils.findRequiredView(source, R.id.v_bike, "field 'vBike'");
    target.vParking = Utils.findRequiredView(source, R.id.v_parking, "field 'vParking'");
    // From here on the views are found only for their click. The description mentions just the
    // method, and no activity field receives them.
    view = Utils.findRequiredView(source, R.id.img_click_location, "method 'onClick'");
    imgClickLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_unlock, "method 'onClick'");
    llClickUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order, "method 'onClick'");
    btnOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_near_bike, "method 'onClick'");
    tvNearBikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_near_park, "method 'onClick'");
    tvNearParkView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each activity field is nulled so that the activity no longer holds views after unbinding.
    // The activity must not use these fields afterwards.
    target.toolbar = null;
    target.mapView = null;
    target.llMainTab = null;
    target.llParkTab = null;
    target.layoutBikeInfo = null;
    target.rlParkInfo = null;
    target.llParkInfo = null;
    target.tvBillingWay = null;
    target.llSearchParks = null;
    target.tvDistance = null;
    target.tvBikePosition = null;
    target.tvBattery = null;
    target.tvParkLocation = null;
    target.tvParkDistance = null;
    target.ivPark = null;
    target.flvNav = null;
    target.tvLogin = null;
    target.drawer = null;
    target.ivLogo = null;
    target.mAlphaBanner = null;
    target.tvRideDistance = null;
    target.tvEconomyCarbon = null;
    target.tvCarbonUnit = null;
    target.ivReport = null;
    target.frameContentMain = null;
    target.ivMessage = null;
    target.vBike = null;
    target.vParking = null;

    // Listeners are removed through the kept views because the click-only views have no activity
    // field through which they could be reached.
    llParkTipView.setOnClickListener(null);
    llParkTipView = null;
    llSearchParksView.setOnClickListener(null);
    llSearchParksView = null;
    ivParkView.setOnClickListener(null);
    ivParkView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    ivReportView.setOnClickListener(null);
    ivReportView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    imgClickLocationView.setOnClickListener(null);
    imgClickLocationView = null;
    llClickUnlockView.setOnClickListener(null);
    llClickUnlockView = null;
    btnOrderView.setOnClickListener(null);
    btnOrderView = null;
    tvNearBikeView.setOnClickListener(null);
    tvNearBikeView = null;
    tvNearParkView.setOnClickListener(null);
    tvNearParkView = null;

    // Nulling target last is what lets the check at the start of the method reject a second
    // unbind.
    this.target = null;
  }
}
