/*
 * Shows a fixed-width dialog that pages through fragments from a MessageFragmentPagerAdapter, with
 * an indicator view tied to the pager and a close button. The adapter must be supplied through
 * setMessageViewPagerAdapter before the dialog is first shown, because onCreate attaches it only
 * then.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.adapter.MessageFragmentPagerAdapter;
import com.zenmerix.corelib.utils.SizeUtils;

public class ViewPagerDialog extends Dialog {

    @BindView(R.id.vp_dialog)
    ViewPager vpDialog;
    @BindView(R.id.cpi_dialog)
    ViewPagerScroll cpiDialog;
    @BindView(R.id.img_close)
    ImageView imgClose;
    private int defaultWidth;
    private MessageFragmentPagerAdapter mMessageViewPagerAdapter;

    public ViewPagerDialog(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public ViewPagerDialog(Context context, int themeResId) {
        super(context, themeResId);
        // 315 dp is converted to pixels once at construction; onCreate writes it into the window's
        // width.
        defaultWidth = SizeUtils.dp2px(context, 315);
    }

    public void setMessageViewPagerAdapter(MessageFragmentPagerAdapter messageViewPagerAdapter) {
        mMessageViewPagerAdapter = messageViewPagerAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_view_pager_dialog);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = defaultWidth;
        window.setAttributes(layoutParams);

        vpDialog.setAdapter(mMessageViewPagerAdapter);
        // cpiDialog receives the pager after the adapter is set, so the pager it gets already has
        // its pages.
        cpiDialog.setViewPager(vpDialog);
    }

    @OnClick(R.id.img_close)
    public void onClick() {
        this.dismiss();
    }
}
