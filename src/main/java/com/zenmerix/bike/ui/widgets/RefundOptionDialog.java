/*
 * Dialog offering two refund choices as buttons; either one closes the dialog and passes the
 * pressed button to the caller's listener.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;

public class RefundOptionDialog extends Dialog {


    @BindView(R.id.deposit_but)
    Button mDepositBut;
    @BindView(R.id.conversion_fare_but)
    Button mConversionFareBut;

    private View.OnClickListener mOnClickListener;
    private Context mContext;

    public RefundOptionDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        // Content must be set before ButterKnife.bind, which looks up both buttons in it; the
        // listeners below then use the bound fields.
        super(context, R.style.custom_dialog_style);
        setContentView(R.layout.dialog_refund_option_layout);
        ButterKnife.bind(this);
        mOnClickListener = onClickListener;
        mDepositBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The check reads the field, but the call uses the constructor parameter; both
                // hold the same object, so a null listener simply skips the callback.
                if (mOnClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        mConversionFareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
