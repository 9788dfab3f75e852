/*
 * Connects the FeedbackDetailsActivity view fields to views in a layout and disconnects them
 * again. The constructor looks up each id in source and assigns it to the matching field, failing
 * with the quoted field name if an id is absent or of another type. unbind clears the same fields
 * and then the stored target.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class FeedbackDetailsActivity_ViewBinding<T extends FeedbackDetailsActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  @UiThread
  public FeedbackDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_feedback_type, "field 'tvType'", TextView.class);
    target.tvFeedbackInfo = Utils.findRequiredViewAsType(source, R.id.tv_feedback_info, "field 'tvFeedbackInfo'", TextView.class);
    target.tvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tvSubmitTime'", TextView.class);
    target.tvDealWithTime = Utils.findRequiredViewAsType(source, R.id.tv_deal_with_time, "field 'tvDealWithTime'", TextView.class);
    target.tvDealWithResult = Utils.findRequiredViewAsType(source, R.id.tv_deal_with_result, "field 'tvDealWithResult'", TextView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_deal_with_result, "field 'llResult'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.tvType = null;
    target.tvFeedbackInfo = null;
    target.tvSubmitTime = null;
    target.tvDealWithTime = null;
    target.tvDealWithResult = null;
    target.llResult = null;

    // Clearing the target last makes any later unbind fail the null check above.
    this.target = null;
  }
}
