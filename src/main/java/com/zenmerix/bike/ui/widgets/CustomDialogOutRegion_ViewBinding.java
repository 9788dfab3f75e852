/*
 * Connects a CustomDialogOutRegion's annotated fields to the views in its inflated layout, and
 * forwards cancel and sure clicks to the dialog's onClick. ButterKnife.bind(this) in onCreate
 * finds this class by its name, and unbind undoes each assignment and listener.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;

public class CustomDialogOutRegion_ViewBinding<T extends CustomDialogOutRegion> implements Unbinder {
  protected T target;

  /**
   * Holds the tv_cancel view so that unbind can clear its listener; the next field does the same
   * for tv_sure.
   */
  private View view2131624222;

  private View view2131624109;

  @UiThread
  public CustomDialogOutRegion_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws an exception naming the field, so the layout must
    // contain every bound view.
    target.rivAddressImage = Utils.findRequiredViewAsType(source, R.id.riv_address_image, "field 'rivAddressImage'", RoundedImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131624222 = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    view2131624109 = view;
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
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rivAddressImage = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.tvCancel = null;
    target.tvSure = null;

    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624109.setOnClickListener(null);
    view2131624109 = null;

    this.target = null;
  }
}
