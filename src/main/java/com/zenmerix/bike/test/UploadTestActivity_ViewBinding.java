/*
 * Connects an UploadTestActivity to views in its layout. The constructor looks up each view by id
 * in the given source view and stores it, cast to its type, in the matching field of the target.
 * Seven of those views also get a click listener that forwards to target.onClick, and a reference
 * to each is kept here. unbind reverses all of this, and a second call throws.
 */
package com.zenmerix.bike.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class UploadTestActivity_ViewBinding<T extends UploadTestActivity> implements Unbinder {
  /**
   * Field owner whose view fields are filled in; unbind sets this to null, and that null is what
   * marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept, like the other View fields, so unbind can still remove the listener after it has nulled
   * the target's field.
   */
  private View tvRequestView;

  private View tvDownView;

  private View tvUploadView;

  private View tvDownSingleView;

  private View tvDownMoreView;

  private View tvContentView;

  private View rvTestView;

  @UiThread
  public UploadTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in the
    // message; castView then throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_request, "field 'tvRequest' and method 'onClick'");
    target.tvRequest = Utils.castView(view, R.id.tv_request, "field 'tvRequest'", TextView.class);
    tvRequestView = view;
    // Every listener calls the same target.onClick, so that method must tell the views apart by
    // the clickedView it receives; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down, "field 'tvDown' and method 'onClick'");
    target.tvDown = Utils.castView(view, R.id.tv_down, "field 'tvDown'", TextView.class);
    tvDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onClick'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    tvUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_single, "field 'tvDownSingle' and method 'onClick'");
    target.tvDownSingle = Utils.castView(view, R.id.tv_down_single, "field 'tvDownSingle'", TextView.class);
    tvDownSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_more, "field 'tvDownMore' and method 'onClick'");
    target.tvDownMore = Utils.castView(view, R.id.tv_down_more, "field 'tvDownMore'", TextView.class);
    tvDownMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onClick'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    tvContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // scrollView gets no listener, so the lookup and cast happen in one call and no View reference
    // is kept for unbind.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.rv_test, "field 'rvTest' and method 'onClick'");
    target.rvTest = Utils.castView(view, R.id.rv_test, "field 'rvTest'", RecyclerView.class);
    rvTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's fields read null, so code using them after unbind must expect
    // that.
    target.tvRequest = null;
    target.tvDown = null;
    target.tvUpload = null;
    target.tvDownSingle = null;
    target.tvDownMore = null;
    target.tvContent = null;
    target.scrollView = null;
    target.rvTest = null;

    // Clearing each listener drops the anonymous class's reference to target held by the view.
    tvRequestView.setOnClickListener(null);
    tvRequestView = null;
    tvDownView.setOnClickListener(null);
    tvDownView = null;
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
    tvDownSingleView.setOnClickListener(null);
    tvDownSingleView = null;
    tvDownMoreView.setOnClickListener(null);
    tvDownMoreView = null;
    tvContentView.setOnClickListener(null);
    tvContentView = null;
    rvTestView.setOnClickListener(null);
    rvTestView = null;

    // Cleared last, so a later unbind call is caught by the check above.
    this.target = null;
  }
}
