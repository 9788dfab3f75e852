/*
 * Connects a CustomDefaultDialog to its views. The constructor looks up seven views in source by
 * id and stores them in the dialog's fields. It also gives the cancel, sure and sure-two views
 * click listeners that pass the tapped view to the dialog's onClick. unbind nulls those fields,
 * removes the three listeners and drops the target, so a second unbind throws.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class CustomDefaultDialog_ViewBinding<T extends CustomDefaultDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listeners from the same views the constructor set
   * them on, after the target's fields have been nulled.
   */
  private View tvCancelView;

  private View tvSureView;

  private View tvSureTwoView;

  @UiThread
  public CustomDefaultDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivDialogTop = Utils.findRequiredViewAsType(source, R.id.iv_dialog_top, "field 'ivDialogTop'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // findRequiredView throws with the quoted field description when the id is missing from
    // source, and castView throws when the view is not a TextView. A mismatched layout therefore
    // fails at bind time, not at first use.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too closely, so a quick
    // double tap reaches the dialog's onClick once.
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
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llTwoButton = Utils.findRequiredViewAsType(source, R.id.ll_two_button, "field 'llTwoButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sure_two, "field 'tvSureTwo' and method 'onClick'");
    target.tvSureTwo = Utils.castView(view, R.id.tv_sure_two, "field 'tvSureTwo'", TextView.class);
    tvSureTwoView = view;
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
    // A null target means unbind already ran. Throwing here stops the listener views from being
    // dereferenced after they were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivDialogTop = null;
    target.tvContent = null;
    target.tvCancel = null;
    target.tvSure = null;
    target.tvTitle = null;
    target.llTwoButton = null;
    target.tvSureTwo = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvSureTwoView.setOnClickListener(null);
    tvSureTwoView = null;

    this.target = null;
  }
}
