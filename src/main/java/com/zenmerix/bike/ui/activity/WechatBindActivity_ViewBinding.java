/*
 * Connects the views of a WechatBindActivity layout to the activity's fields and sends clicks to
 * its onClick method. The constructor looks up nine views in source and stores them on target. It
 * gives the check-code, login and protocol text views one DebouncingOnClickListener each, and
 * keeps those three views here so unbind can detach their listeners. unbind undoes all of this and
 * may run only once per instance.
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

public class WechatBindActivity_ViewBinding<T extends WechatBindActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept here, apart from target's fields, so their listeners can
     * still be removed after those fields have been nulled.
     */
    private View view2131624154;

    private View view2131624155;

    private View view2131624156;

    @UiThread
    public WechatBindActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException, naming the field in its message, if
        // the id is missing from source or the view has another type, so a layout change fails
        // here rather than as a later null.
        target.etTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'etTelephone'", EditText.class);
        target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
        // findRequiredView and castView are called separately so the untyped view can also get a
        // listener; all three listeners call the same target.onClick, which receives the tapped
        // view to tell them apart.
        view = Utils.findRequiredView(source, R.id.tv_check_code, "field 'tvCheckCode' and method 'onClick'");
        target.tvCheckCode = Utils.castView(view, R.id.tv_check_code, "field 'tvCheckCode'", TextView.class);
        view2131624154 = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the previous one
        // has been dispatched, so a quick double tap on any of these views reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        view2131624155 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClick'");
        target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        view2131624156 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llTelephone = Utils.findRequiredViewAsType(source, R.id.ll_telephone, "field 'llTelephone'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
        target.tvWechatUsername = Utils.findRequiredViewAsType(source, R.id.tv_wechat_username, "field 'tvWechatUsername'", TextView.class);
        target.ivWeChatHead = Utils.findRequiredViewAsType(source, R.id.iv_wechat_head, "field 'ivWeChatHead'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and throws, so unbind must be called exactly
        // once.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.etTelephone = null;
        target.etCheckCode = null;
        target.tvCheckCode = null;
        target.tvLogin = null;
        target.tvProtocol = null;
        target.llTelephone = null;
        target.tvTitle = null;
        target.tvWechatUsername = null;
        target.ivWeChatHead = null;

        // Removing the listeners drops the target captured by the anonymous classes, so these
        // views no longer keep the activity reachable.
        view2131624154.setOnClickListener(null);
        view2131624154 = null;
        view2131624155.setOnClickListener(null);
        view2131624155 = null;
        view2131624156.setOnClickListener(null);
        view2131624156 = null;

        this.target = null;
    }
}
