/*
 * Binds a ViewPagerDialog's pager, its scroll indicator and its close image from a source view
 * into the dialog's fields, and routes clicks on the close image to target.onClick through
 * ButterKnife's debouncing listener. unbind undoes this by nulling the fields and detaching the
 * listener, and it may run only once.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class ViewPagerDialog_ViewBinding<T extends ViewPagerDialog> implements Unbinder {
  /**
   * Holds the bound dialog until unbind sets it to null, which is also how a second unbind is
   * detected.
   */
  protected T target;

  private View view2131624365;

  @UiThread
  public ViewPagerDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vpDialog = Utils.findRequiredViewAsType(source, R.id.vp_dialog, "field 'vpDialog'", ViewPager.class);
    target.cpiDialog = Utils.findRequiredViewAsType(source, R.id.cpi_dialog, "field 'cpiDialog'", ViewPagerScroll.class);
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    // The clicked view is kept so that unbind can remove its listener later.
    view2131624365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpDialog = null;
    target.cpiDialog = null;
    target.imgClose = null;

    view2131624365.setOnClickListener(null);
    view2131624365 = null;

    this.target = null;
  }
}
