/*
 * Looks up four views in the given root by resource id and stores them in fields of the activity,
 * failing at construction if any view is missing or has another type. unbind later clears those
 * fields and the held target, so a second unbind call throws IllegalStateException rather than
 * doing nothing.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

import uk.co.senab.photoview.PhotoView;

public class ParkingPointDetailsActivity_ViewBinding<T extends ParkingPointDetailsActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this as its already-cleared marker.
   */
  protected T target;

  @UiThread
  public ParkingPointDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_parking_point_address, "field 'tvAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_parking_point_distance, "field 'tvDistance'", TextView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.pv_parking_point_img, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.mPhotoView = null;

    this.target = null;
  }
}
