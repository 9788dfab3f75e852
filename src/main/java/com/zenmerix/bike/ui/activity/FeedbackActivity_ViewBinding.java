/*
 * Binds FeedbackActivity's title, input box, submit button and type grid from the inflated layout,
 * and sends debounced submit clicks to the activity's no-argument onClick. unbind clears those
 * fields and the listener, and calling it twice throws.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  private View submitFeedbackView;

  @UiThread
  public FeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    // One lookup serves both the tvSubmit field and the click binding; castView then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_submit_feedback, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit_feedback, "field 'tvSubmit'", TextView.class);
    submitFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The grid is bound here as well; initView sets its layout manager and adapter after
    // ButterKnife.bind.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.etFeedback = null;
    target.tvSubmit = null;
    target.mRecyclerView = null;

    // The listener is removed so the view no longer calls back into the activity after unbinding.
    submitFeedbackView.setOnClickListener(null);
    submitFeedbackView = null;

    this.target = null;
  }
}
