/*
 * Binds SettingActivity's views from a source view tree and wires eight clickable views to the
 * activity's single onClick handler. The constructor looks up every required view and assigns it
 * to the target's fields. It also keeps its own reference to each clickable view so that unbind
 * can later detach the listeners. unbind reverses this: it nulls the target's fields, clears each
 * stored view's listener and drops the target, after which a second unbind call throws.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

/**
 * The type parameter lets any subclass of SettingActivity be bound by this class, since only
 * fields and the onClick method reachable through SettingActivity are touched.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null value is how unbind detects
   * that it already ran.
   */
  protected T target;

  /**
   * Each of these fields holds a view that was given a click listener, and is kept only so unbind
   * can remove that listener again.
   */
  private View view2131624242;

  private View view2131624229;

  private View view2131624238;

  private View view2131624239;

  private View view2131624225;

  private View view2131624234;

  private View view2131624236;

  private View view2131624240;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.tvVisitWelcomePage = Utils.findRequiredViewAsType(source, R.id.tv_visit_welcome_page, "field 'tvVisitWelcomePage'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onClick'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    view2131624242 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled.
    // Every clickable view forwards to the same target.onClick, so the activity has to tell them
    // apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIsNew = Utils.findRequiredViewAsType(source, R.id.tv_is_new, "field 'tvIsNew'", TextView.class);
    // viewArrow is kept as a plain View, so no type check or cast is done for it.
    target.viewArrow = Utils.findRequiredView(source, R.id.view_update_arrow, "field 'viewArrow'");
    view = Utils.findRequiredView(source, R.id.ll_wechat_status, "field 'llWechatStatus' and method 'onClick'");
    // llWechatStatus is assigned directly from the lookup with no castView check, unlike tvQuit
    // above it.
    target.llWechatStatus = view;
    view2131624229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewWechatLine = Utils.findRequiredView(source, R.id.view_wechat_line, "field 'viewWechatLine'");
    target.tvStatusOrUsername = Utils.findRequiredViewAsType(source, R.id.tv_status_or_username, "field 'tvStatusOrUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_privacy, "field 'mLlPrivacy' and method 'onClick'");
    target.mLlPrivacy = Utils.castView(view, R.id.ll_privacy, "field 'mLlPrivacy'", LinearLayout.class);
    view2131624238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agreement, "field 'mLlAgreement' and method 'onClick'");
    target.mLlAgreement = Utils.castView(view, R.id.ll_agreement, "field 'mLlAgreement'", LinearLayout.class);
    view2131624239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four rows have click handling but no field in the target, so only the view that
    // carries the listener is stored.
    view = Utils.findRequiredView(source, R.id.ll_check_update, "method 'onClick'");
    view2131624225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    view2131624234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_visit_welcome_page, "method 'onClick'");
    view2131624236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onClick'");
    view2131624240 = view;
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
    // Copies the field into a local so that the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the view fields that the
    // first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.tvVersion = null;
    target.tvCheckUpdate = null;
    target.tvFeedback = null;
    target.tvVisitWelcomePage = null;
    target.tvAbout = null;
    target.tvQuit = null;
    target.tvIsNew = null;
    target.viewArrow = null;
    target.llWechatStatus = null;
    target.viewWechatLine = null;
    target.tvStatusOrUsername = null;
    target.mLlPrivacy = null;
    target.mLlAgreement = null;

    // Removing each listener drops the anonymous class that captures target, so the views no
    // longer keep the activity reachable.
    view2131624242.setOnClickListener(null);
    view2131624242 = null;
    view2131624229.setOnClickListener(null);
    view2131624229 = null;
    view2131624238.setOnClickListener(null);
    view2131624238 = null;
    view2131624239.setOnClickListener(null);
    view2131624239 = null;
    view2131624225.setOnClickListener(null);
    view2131624225 = null;
    view2131624234.setOnClickListener(null);
    view2131624234 = null;
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624240.setOnClickListener(null);
    view2131624240 = null;

    // Cleared last, so a throw from any step above leaves the binding still marked as bound.
    this.target = null;
  }
}
