/*
 * Connects a CustomDialogOne's annotated fields to the views in its inflated layout, and forwards
 * clicks on the cancel, sure and second-message views to the dialog's onClick.
 * ButterKnife.bind(this) in onCreate reaches this class by its name, and unbind reverses every
 * field assignment and listener.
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

public class CustomDialogOne_ViewBinding<T extends CustomDialogOne> implements Unbinder {
  protected T target;

  /**
   * Keeps the tv_cancel view so that unbind can clear its listener; the next two fields do the
   * same for tv_sure and tv_content_two.
   */
  private View view2131624222;

  private View view2131624109;

  private View view2131624291;

  @UiThread
  public CustomDialogOne_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the layout lacks the id or the view
    // has another type, so the layout and the annotated fields must stay in step.
    target.rivDialogTop = Utils.findRequiredViewAsType(source, R.id.riv_dialog_top, "field 'rivDialogTop'", RoundedImageView.class);
    target.tvContentBefore = Utils.findRequiredViewAsType(source, R.id.tv_content_before, "field 'tvContentBefore'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131624222 = view;
    // ButterKnife's debouncing listener suppresses clicks that arrive in quick succession before
    // they reach the dialog's onClick.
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
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The second message is both bound and clickable, so its view is kept for unbind in the same
    // way as the two buttons.
    view = Utils.findRequiredView(source, R.id.tv_content_two, "field 'tvContentTwo' and method 'onClick'");
    target.tvContentTwo = Utils.castView(view, R.id.tv_content_two, "field 'tvContentTwo'", TextView.class);
    view2131624291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rivDialogTop = null;
    target.tvContentBefore = null;
    target.tvContent = null;
    target.tvCancel = null;
    target.tvSure = null;
    target.tvTitle = null;
    target.tvContentTwo = null;
    target.ivLogo = null;

    // Removing the listeners drops the anonymous classes' references to the dialog.
    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624109.setOnClickListener(null);
    view2131624109 = null;
    view2131624291.setOnClickListener(null);
    view2131624291 = null;

    this.target = null;
  }
}
