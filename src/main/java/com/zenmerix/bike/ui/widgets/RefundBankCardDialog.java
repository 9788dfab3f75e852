/*
 * Dialog that collects a refund bank, chosen from a fixed spinner list, and a debit card number.
 * It checks that both are filled, then hands the click to the caller's listener, which reads the
 * values through the two getters.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;

import java.util.ArrayList;
import java.util.List;

public class RefundBankCardDialog extends Dialog {


    @BindView(R.id.bank_card_prompt_tv)
    TextView mBankCardPromptTv;
    @BindView(R.id.bank_card_spinner)
    Spinner mBankCardSpinner;
    @BindView(R.id.sure_but)
    Button mSureBut;
    @BindView(R.id.cancel_but)
    Button mCancelBut;
    @BindView(R.id.card_number_et)
    EditText mCardNumberEt;

    private View.OnClickListener mOnClickListener;
    private Context mContext;
    private List<String> mBankList = new ArrayList<>();
    /**
     * Starts as the first list entry, matching the spinner's initial selection before any
     * onItemSelected call.
     */
    private String mBankNmae = "中国银行";


    public RefundBankCardDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.custom_dialog_style);
        mContext = context;
        setContentView(R.layout.dialog_refund_bank_card_layout);
        ButterKnife.bind(this);
        mBankCardPromptTv.setText(Html.fromHtml(mContext.getString(R.string.bank_card_prompt)));
        mOnClickListener = onClickListener;
        mBankList.add("中国银行");
        mBankList.add("工商银行");
        mBankList.add("农业银行");
        mBankList.add("建设银行");
        mBankList.add("邮政储蓄银行");
        // An ArrayAdapter given only a layout id requires that layout to be a TextView, which is
        // why the selected view can be cast below.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.item_select, mBankList);
        mBankCardSpinner.setAdapter(arrayAdapter);

        mBankCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mBankNmae = mBankList.get(position);
                TextView textView = (TextView) view;
                textView.setGravity(Gravity.CENTER);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSureBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check shows a long toast and returns, leaving the dialog open and
                // the listener uncalled.
                if (TextUtils.isEmpty(mBankNmae)) {
                    Toast.makeText(mContext, "请选择银行", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(mCardNumberEt.getText().toString())) {
                    Toast.makeText(mContext, "请输入您的借记卡卡号", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog stays open on success; the caller gets the sure button as v and can
                // read getBankNmae and getBankNumber.
                mOnClickListener.onClick(v);
            }
        });

        mCancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first and then also notifies the listener, so the caller must
                // tell the two buttons apart by v.
                dismiss();
                mOnClickListener.onClick(v);
            }
        });
    }

    public String getBankNmae() {
        return mBankNmae;
    }

    public String getBankNumber() {
        // Returns the raw text, which may be empty when read without the sure-button check.
        return mCardNumberEt.getText().toString();
    }
}
