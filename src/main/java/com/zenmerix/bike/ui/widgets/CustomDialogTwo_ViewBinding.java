/*
 * Connects a CustomDialogTwo to its inflated layout. The constructor finds each view by id in
 * source, casts it to the field's type and stores it in the target, and it hooks the three
 * tappable views to the target's onClick. unbind reverses this by clearing the fields and the
 * listeners, after which the target's view fields are null again.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;

public class CustomDialogTwo_ViewBinding<T extends CustomDialogTwo> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind's null check relies on this to reject a
   * second call.
   */
  protected T target;

  private View tvContentTwoView;

  private View tvCancelView;

  private View tvSureView;

  @UiThread
  public CustomDialogTwo_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing from source or the view has another type.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.rivDialogTop = Utils.findRequiredViewAsType(source, R.id.riv_dialog_top, "field 'rivDialogTop'", RoundedImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContentBefore = Utils.findRequiredViewAsType(source, R.id.tv_content_before, "field 'tvContentBefore'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_content_two, "field 'tvContentTwo' and method 'onClick'");
    target.tvContentTwo = Utils.castView(view, R.id.tv_content_two, "field 'tvContentTwo'", TextView.class);
    tvContentTwoView = view;
    // DebouncingOnClickListener drops taps that arrive before its posted re-enable runs, so a
    // quick double tap calls onClick once. The raw view is passed on so that onClick can switch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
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
    // A second unbind throws here instead of failing on the null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogo = null;
    target.rivDialogTop = null;
    target.tvTitle = null;
    target.tvContentBefore = null;
    target.tvContent = null;
    target.tvContentTwo = null;
    target.tvCancel = null;
    target.tvSure = null;

    tvContentTwoView.setOnClickListener(null);
    tvContentTwoView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;

    this.target = null;
  }
}
