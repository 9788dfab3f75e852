/*
 * Shows a modal dialog with an optional top image, a title, a message, and either a
 * cancel-and-confirm button pair or a single confirm button. Callers store values through the
 * setters or through Builder, whose create() copies its fields onto a new dialog. No view is
 * touched until onCreate inflates dialog_custom_default, binds the views with ButterKnife, sizes
 * the window and calls initData. initData turns the stored fields into view text and visibility.
 * Button taps arrive in onClick, which forwards them to the stored listeners.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.SizeUtils;

public class CustomDefaultDialog extends Dialog {
    private Context mContext;
    /**
     * Read only in initData: -1 keeps the layout's top image, -2 hides it with INVISIBLE so its
     * space stays, and any other value is passed to setImageResource.
     */
    private int topBgRes = -1;
    //对话框宽度，可通过 setDialogWidth 传入
    private int defaultWidth;
    /**
     * The values of setDialogStyle: style one shows the cancel and confirm buttons, style two a
     * single confirm button.
     */
    public static int DIALOG_STYLE_ONE = 1;
    public static int DIALOG_STYLE_TWO = 2;
    /**
     * A value other than the two style constants matches neither branch in initData, so both
     * button rows keep the visibility the layout gives them.
     */
    private int dialogStyle = DIALOG_STYLE_ONE;
    private String title;
    private CharSequence message;
    /* 正按钮按钮文本 */
    private String positiveButtonText;
    /* 负按钮按钮文本 */
    private String negativeButtonText;
    /* 确定按钮点击事件 */
    private OnClickListener positiveButtonClickListener;
    /* 取消按钮点击事件 */
    private OnClickListener negativeButtonClickListener;


    @BindView(R.id.iv_dialog_top)
    ImageView ivDialogTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_two_button)
    LinearLayout llTwoButton;
    @BindView(R.id.tv_sure_two)
    TextView tvSureTwo;

    /**
     * Starts the window width at SizeUtils.dp2px(mContext, 290). setDialogWidth replaces it, and
     * the value reaches the window only when onCreate runs.
     */
    public CustomDefaultDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        defaultWidth = SizeUtils.dp2px(mContext, 290);
    }

    public CustomDefaultDialog(Context context) {
        this(context, R.style.custom_dialog_style);
    }


    public void setDialogWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    /**
     * Overloads Dialog.setTitle for a String and only records the text. tvTitle receives it in
     * initData, so a call after onCreate has run does not change what is shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setPositiveButtonClickListener(OnClickListener positiveButtonClickListener) {
        this.positiveButtonClickListener = positiveButtonClickListener;
    }

    public void setNegativeButtonClickListener(OnClickListener negativeButtonClickListener) {
        this.negativeButtonClickListener = negativeButtonClickListener;
    }

    public void setTopBgRes(int topBgRes) {
        this.topBgRes = topBgRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_default);
        // Binding must follow setContentView because the views are looked up in the content it
        // just installed. initData below needs the bound fields to be non-null.
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = defaultWidth; // 设置宽度
        // The edited LayoutParams take effect only once they are handed back to the window through
        // setAttributes.
        dialogWindow.setAttributes(lp);
        initData();
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel, R.id.tv_sure_two})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(this, BUTTON_POSITIVE);
                }
                break;
            case R.id.tv_cancel:
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(this, BUTTON_NEGATIVE);
                }
                break;
            // The single-button style reports the same listener and BUTTON_POSITIVE as tv_sure, so
            // one positive listener works unchanged in either style.
            case R.id.tv_sure_two:
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(this, BUTTON_POSITIVE);
                }
                break;
        }
    }

    /**
     * Called from onCreate after binding, because it writes to the bound views. A view it hides
     * with GONE is not made visible again by a later call.
     */
    public void initData() {
        if (dialogStyle == DIALOG_STYLE_ONE) {
            llTwoButton.setVisibility(View.VISIBLE);
            tvSureTwo.setVisibility(View.GONE);
            // Null or empty button text leaves the text the layout already gives that button.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                tvSure.setText(positiveButtonText);
            }
            if (!TextUtils.isEmpty(negativeButtonText)) {
                tvCancel.setText(negativeButtonText);
            }
        } else if (dialogStyle == DIALOG_STYLE_TWO) {
            llTwoButton.setVisibility(View.GONE);
            tvSureTwo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(positiveButtonText)) {
                tvSureTwo.setText(positiveButtonText);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Unlike the title, an empty message removes the content view with GONE, so no blank gap
        // is left under the title.
        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Example: setTopBgRes(-2) passes the outer -1 check and makes the image invisible. A
        // drawable id passes both checks and replaces the image.
        if (topBgRes != -1) {
            if (topBgRes == -2) {
                ivDialogTop.setVisibility(View.INVISIBLE);
            } else {
                ivDialogTop.setImageResource(topBgRes);
            }

        }
    }

    /**
     * Holds the same values as the dialog's setters behind chainable calls. Nothing is shown until
     * create() returns a dialog and the caller shows it.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private int dialogStyle = DIALOG_STYLE_ONE;
        /* 正按钮按钮文本 */
        private String positiveButtonText;
        /* 负按钮按钮文本 */
        private String negativeButtonText;
        /* 确定按钮点击事件 */
        private OnClickListener positiveButtonClickListener;
        /* 取消按钮点击事件 */
        private OnClickListener negativeButtonClickListener;


        private int topBgRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTopBgRes(int topBgRes) {
            this.topBgRes = topBgRes;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDefaultDialog create() {

            final CustomDefaultDialog dialog = new CustomDefaultDialog(context);

            // Each create() builds a new dialog that ignores taps outside its window.
            // setCancelable is not called, so the back key can still cancel the dialog. The width
            // stays at the default because Builder has no width setter.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setDialogStyle(dialogStyle);

            dialog.setPositiveButtonText(positiveButtonText);
            dialog.setNegativeButtonText(negativeButtonText);
            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            dialog.setTopBgRes(topBgRes);

            return dialog;
        }

    }
}
