/*
 * Connects the dialog's annotated view fields to the views in its layout and routes clicks on the
 * cancel and confirm views to the dialog's onClick. The constructor looks up each view by id.
 * unbind clears those fields and detaches both click listeners, and it can run only once.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class CustomDialogParkOutRegion_ViewBinding<T extends CustomDialogParkOutRegion> implements Unbinder {
  protected T target;

  /**
   * These two fields keep the clickable views so that unbind can still remove their listeners
   * after it has cleared the target's fields.
   */
  private View view2131624222;

  private View view2131624109;

  @UiThread
  public CustomDialogParkOutRegion_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131624222 = view;
    // DebouncingOnClickListener drops clicks that follow closely on one it has just handled, so a
    // fast double tap reaches onClick once.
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
    target.tvDeployFee = Utils.findRequiredViewAsType(source, R.id.tv_deploy_fee, "field 'tvDeployFee'", TextView.class);
    target.tvYuan = Utils.findRequiredViewAsType(source, R.id.tv_yuan, "field 'tvYuan'", TextView.class);
    target.tvDeploy = Utils.findRequiredViewAsType(source, R.id.tv_deploy, "field 'tvDeploy'", TextView.class);
    target.llSecondConfirmTitle = Utils.findRequiredViewAsType(source, R.id.ll_second_confirm_title, "field 'llSecondConfirmTitle'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvContent = null;
    target.tvCancel = null;
    target.tvSure = null;
    target.tvDeployFee = null;
    target.tvYuan = null;
    target.tvDeploy = null;
    target.llSecondConfirmTitle = null;

    // Removing the listeners stops these views from calling back into a dialog whose fields are
    // now null.
    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624109.setOnClickListener(null);
    view2131624109 = null;

    this.target = null;
  }
}
