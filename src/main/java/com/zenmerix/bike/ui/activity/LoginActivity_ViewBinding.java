/*
 * Finds the login screen's views in the source view and stores them in the target activity's
 * fields. It wires four of them to the activity's single onClick through debouncing listeners: the
 * check-code text, the login text, the protocol text and the WeChat image. Those four views are
 * also kept here so that unbind can detach their listeners. The constructor runs on the UI thread
 * before the activity reads its fields. unbind undoes both steps and can run only once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * This field and the three below hold only the views that received a click listener, so that
   * unbind can reach them after the target's fields are cleared.
   */
  private View tvCheckCodeView;

  private View tvLoginView;

  private View tvProtocolView;

  private View ivWeChatLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'etTelephone'", EditText.class);
    target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
    // findRequiredView throws if the id is missing from source, and its message uses this
    // description. The description names both the field and the onClick method that needed the
    // view. The same View is then cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_check_code, "field 'tvCheckCode' and method 'onClick'");
    target.tvCheckCode = Utils.castView(view, R.id.tv_check_code, "field 'tvCheckCode'", TextView.class);
    tvCheckCodeView = view;
    // Every listener forwards to target.onClick, so the activity must tell the views apart by
    // their id. The debouncing base class ignores a repeated click that arrives while an earlier
    // one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClick'");
    target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTelephone = Utils.findRequiredViewAsType(source, R.id.ll_telephone, "field 'llTelephone'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_wechat_login, "field 'ivWeChatLogin' and method 'onClick'");
    target.ivWeChatLogin = Utils.castView(view, R.id.iv_wechat_login, "field 'ivWeChatLogin'", ImageView.class);
    ivWeChatLoginView = view;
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
    // this.target is nulled at the end, so a second call fails here instead of reaching the
    // already-cleared listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etTelephone = null;
    target.etCheckCode = null;
    target.tvCheckCode = null;
    target.tvLogin = null;
    target.tvProtocol = null;
    target.llTelephone = null;
    target.tvTitle = null;
    target.ivWeChatLogin = null;

    // Clearing the listener removes the view's reference to the anonymous listener, which captures
    // target.
    tvCheckCodeView.setOnClickListener(null);
    tvCheckCodeView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    ivWeChatLoginView.setOnClickListener(null);
    ivWeChatLoginView = null;

    this.target = null;
  }
}
