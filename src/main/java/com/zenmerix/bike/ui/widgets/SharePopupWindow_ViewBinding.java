/*
 * Connects SharePopupWindow to its inflated layout. For each of the five share views it finds the
 * view, stores it both in the popup's field and in a private field of its own, and installs a
 * debounced click listener that forwards to the popup's onClick. unbind reverses this by clearing
 * the popup's fields, removing every listener and dropping the target, so it can run only once.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class SharePopupWindow_ViewBinding<T extends SharePopupWindow> implements Unbinder {
  protected T target;

  /**
   * Each view is kept here as well as in the popup, so unbind can still remove its listener after
   * it has cleared the popup's fields.
   */
  private View view2131624439;

  private View view2131624441;

  private View view2131624442;

  private View view2131624443;

  private View view2131624440;

  @UiThread
  public SharePopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and castView throws when the
    // view is not a TextView; the quoted text names the field and method in either error.
    view = Utils.findRequiredView(source, R.id.tv_we_chat, "field 'tvWeChat' and method 'onClick'");
    target.tvWeChat = Utils.castView(view, R.id.tv_we_chat, "field 'tvWeChat'", TextView.class);
    view2131624439 = view;
    // DebouncingOnClickListener ignores clicks that follow another click too closely, so a quick
    // double tap does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_friends, "field 'tvFriends' and method 'onClick'");
    target.tvFriends = Utils.castView(view, R.id.tv_friends, "field 'tvFriends'", TextView.class);
    view2131624441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wei_bo, "field 'tvWeiBo' and method 'onClick'");
    target.tvWeiBo = Utils.castView(view, R.id.tv_wei_bo, "field 'tvWeiBo'", TextView.class);
    view2131624442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kong_jian, "field 'tvKongJian' and method 'onClick'");
    target.tvKongJian = Utils.castView(view, R.id.tv_kong_jian, "field 'tvKongJian'", TextView.class);
    view2131624443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onClick'");
    target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
    view2131624440 = view;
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
    // A second unbind throws here instead of failing later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWeChat = null;
    target.tvFriends = null;
    target.tvWeiBo = null;
    target.tvKongJian = null;
    target.tvQq = null;

    view2131624439.setOnClickListener(null);
    view2131624439 = null;
    view2131624441.setOnClickListener(null);
    view2131624441 = null;
    view2131624442.setOnClickListener(null);
    view2131624442 = null;
    view2131624443.setOnClickListener(null);
    view2131624443 = null;
    view2131624440.setOnClickListener(null);
    view2131624440 = null;

    this.target = null;
  }
}
