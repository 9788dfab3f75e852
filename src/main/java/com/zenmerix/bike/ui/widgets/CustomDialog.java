/*
 * Shows a modal dialog with an optional top image in a RoundedImageView, a title, up to three text
 * blocks, and cancel and confirm buttons. The third text block, tv_content_two, can itself be
 * tapped. Values reach the dialog through its setters or through Builder.create() and stay in
 * fields until onCreate runs. onCreate inflates widget_custom_dialog, binds the views with
 * ButterKnife, applies the window width and runs initData. onClick then routes taps on the two
 * buttons and on the second content line to their listeners as positive, negative and neutral.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.SizeUtils;

public class CustomDialog extends Dialog {
    private Context mContext;
    //对话框宽度，可通过 setDialogWidth 传入
    private int defaultWidth;

    /**
     * -1 keeps the layout's top image. Any other value is passed to setImageResource in initData.
     */
    private int topBgRes = -1;

    private String title;
    /**
     * A CharSequence rather than a String, so styled text such as a Spannable can be shown above
     * the main message. The other two messages are plain Strings.
     */
    private CharSequence messageBefore;
    private String message;
    private String messageTwo;
    /* 正按钮按钮文本 */
    private String positiveButtonText;
    /* 负按钮按钮文本 */
    private String negativeButtonText;
    /* 确定按钮点击事件 */
    private OnClickListener positiveButtonClickListener;
    /* 取消按钮点击事件 */
    private OnClickListener negativeButtonClickListener;
    /* 内容2的点击事件 */
    private OnClickListener contentTwoClickListener;


    @BindView(R.id.riv_dialog_top)
    RoundedImageView rivDialogTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_content_two)
    TextView tvContentTwo;
    @BindView(R.id.tv_content_before)
    TextView tvContentBefore;


    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // The default width is SizeUtils.dp2px(mContext, 303). setDialogWidth replaces it, and
        // only a value set before onCreate reaches the window.
        defaultWidth = SizeUtils.dp2px(mContext, 303);
    }

    public CustomDialog(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public void setDialogWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    /**
     * Overloads Dialog.setTitle for a String and only records the text. tvTitle gets it later in
     * initData.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageBefore(CharSequence messageBefore) {
        this.messageBefore = messageBefore;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTwo(String messageTwo) {
        this.messageTwo = messageTwo;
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

    public void setContentTwoClickListener(OnClickListener contentTwoClickListener) {
        this.contentTwoClickListener = contentTwoClickListener;
    }

    public void setTopBgRes(int topBgRes) {
        this.topBgRes = topBgRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_custom_dialog);
        // Must come after setContentView, since the views are looked up in that content. initData
        // needs the bound fields.
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = defaultWidth; // 设置宽度
        dialogWindow.setAttributes(lp);
        initData();
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel, R.id.tv_content_two})
    public void onClick(View v) {
        // Taps do not dismiss the dialog. Each listener receives this dialog as its
        // DialogInterface and decides whether to close it, and BUTTON_NEUTRAL marks a tap on the
        // second content line.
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
            case R.id.tv_content_two:
                if (contentTwoClickListener != null) {
                    contentTwoClickListener.onClick(this, BUTTON_NEUTRAL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three text blocks is hidden with GONE when its text is null or empty, while the
     * title and button labels keep the layout's text instead. Example: a Builder with only
     * setMessage("x") leaves tv_content showing "x", and tv_content_two and tv_content_before
     * gone.
     */
    public void initData() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // A GONE view receives no clicks, so contentTwoClickListener can fire only when messageTwo
        // is non-empty.
        if (!TextUtils.isEmpty(messageTwo)) {
            tvContentTwo.setText(messageTwo);
        } else {
            tvContentTwo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(messageBefore)) {
            tvContentBefore.setText(messageBefore);
        } else {
            tvContentBefore.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            tvSure.setText(positiveButtonText);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            tvCancel.setText(negativeButtonText);
        }

        if (topBgRes != -1) {
            rivDialogTop.setImageResource(topBgRes);
        }

    }


    /**
     * Chainable counterpart of the dialog's setters. setMessageTwo takes the text and its click
     * listener together, because the listener is reachable only while that line is shown.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence messageBefore;
        private String message;
        private String messageTwo;
        /* 正按钮按钮文本 */
        private String positiveButtonText;
        /* 负按钮按钮文本 */
        private String negativeButtonText;
        /* 确定按钮点击事件 */
        private OnClickListener positiveButtonClickListener;
        /* 取消按钮点击事件 */
        private OnClickListener negativeButtonClickListener;

        /* 内容2的点击事件 */
        private OnClickListener contentTwoClickListener;


        /**
         * -1 until setTopBgRes is called, so the dialog keeps the layout's top image.
         */
        private int topBgRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageBefore(CharSequence messageBefore) {
            this.messageBefore = messageBefore;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTwo(String messageTwo, OnClickListener contentTwoClickListener) {
            this.messageTwo = messageTwo;
            this.contentTwoClickListener = contentTwoClickListener;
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

        /**
         * Builds a new dialog on every call, with the default theme and width and with
         * outside-touch cancel turned off, while the back key can still cancel it. Listeners are
         * handed over by reference, so two dialogs created from one Builder share them.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(title);
            dialog.setMessageBefore(messageBefore);
            dialog.setMessage(message);
            dialog.setPositiveButtonText(positiveButtonText);
            dialog.setNegativeButtonText(negativeButtonText);
            dialog.setMessageTwo(messageTwo);
            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            dialog.setContentTwoClickListener(contentTwoClickListener);
            dialog.setTopBgRes(topBgRes);

            return dialog;
        }

    }

}
