/*
 * Shows a fixed-width alert with a top image, a logo, a title, up to three text blocks and two
 * text buttons, laid out from dialog_custom_one. Callers fill its fields through the setters or
 * through the nested Builder, whose create() copies every stored value onto a new dialog. Nothing
 * touches the views until onCreate inflates the layout, binds the views through ButterKnife, sizes
 * the window and calls initData. Values set after the dialog is first shown therefore stay off
 * screen unless initData runs again. Clicks on the two buttons and on the second message go
 * through onClick to the matching listener.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.SizeUtils;

/**
 * Content comes from its own layout, not from AlertDialog's built-in title, message and button
 * areas.
 */
public class CustomDialogOne extends AlertDialog {

    @BindView(R.id.riv_dialog_top)
    RoundedImageView rivDialogTop;
    @BindView(R.id.tv_content_before)
    TextView tvContentBefore;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content_two)
    TextView tvContentTwo;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    private Context mContext;
    private CharSequence negativeButtonText, positiveButtonText;
    /**
     * A null or empty value hides the matching TextView in initData; title and button text fall
     * back to the layout's text instead.
     */
    private CharSequence message,messageBefore;
    private String messageTwo;
    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener,contentTwoClickListener;
    /**
     * -1 means never set, and initData then keeps the layout's own drawable; negativeButtonRes,
     * topBgRes and logoRes use the same rule.
     */
    private int positiveButtonRes = -1;
    private int negativeButtonRes = -1;
    private int topBgRes = -1;
    private int logoRes = -1;
    /**
     * Window width in pixels, applied once in onCreate; it defaults to 310 dp converted by
     * SizeUtils.
     */
    private int defaultWidth;
    private String title;

    public CustomDialogOne(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomDialogOne(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        defaultWidth = SizeUtils.dp2px(mContext, 310);
    }

    /**
     * Takes pixels, not dp, and only has an effect when called before the first show(), because
     * onCreate reads it once.
     */
    public void setDialogWidth(int width) {
        this.defaultWidth = width;
    }

    /**
     * This overloads the inherited setTitle(CharSequence) rather than overriding it. A String
     * argument is only stored for tv_title and never reaches the window title, while a caller
     * whose static type is CharSequence gets the base method instead.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageBefore(CharSequence msg) {
        this.messageBefore = msg;
    }

    /**
     * Overrides AlertDialog.setMessage so the text is only kept for tv_content and never fills the
     * built-in message area.
     */
    @Override
    public void setMessage(CharSequence msg) {
        this.message = msg;
    }

    /**
     * The second message is the one text block that has its own click listener, which is reported
     * as BUTTON3.
     */
    public void setMessageTwo(String msg) {
        this.messageTwo = msg;
    }

    /**
     * A drawable resource used as the button's background, not its text.
     */
    public void setPositiveButtonRes(int positiveButtonRes) {
        this.positiveButtonRes = positiveButtonRes;
    }

    public void setNegativeButtonRes(int negativeButtonRes) {
        this.negativeButtonRes = negativeButtonRes;
    }

    public void setPositiveButtonClickListener(OnClickListener listener) {
        positiveButtonClickListener = listener;
    }

    public void setNegativeButtonClickListener(OnClickListener listener) {
        negativeButtonClickListener = listener;
    }

    public void setContentTwoClickListener(OnClickListener listener) {
        contentTwoClickListener = listener;
    }

    public void setTopBgRes(int topBgRes) {
        this.topBgRes = topBgRes;
    }

    public void setPositiveButtonText(CharSequence positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(CharSequence negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind can find views, and the views
     * must be bound before initData writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_one);
        ButterKnife.bind(this);

        // Only the width is overridden; the other window attributes keep what the theme gives
        // them.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = defaultWidth;
        window.setAttributes(layoutParams);

        initData();
    }

    /**
     * ButterKnife binds this to the three clickable views. Listeners receive this dialog plus
     * BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON3 (the neutral constant). A missing listener makes
     * the click a no-op, and nothing here dismisses the dialog, so a listener that wants it closed
     * must call dismiss itself.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure,R.id.tv_content_two})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(this, AlertDialog.BUTTON_POSITIVE);
                }
                break;
            case R.id.tv_cancel:
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(this, AlertDialog.BUTTON_NEGATIVE);
                }
                break;
            case R.id.tv_content_two:
                if (contentTwoClickListener != null) {
                    contentTwoClickListener.onClick(this, AlertDialog.BUTTON3);
                }
                break;
        }
    }

    /**
     * Copies the stored values onto the bound views and must run after ButterKnife.bind, since
     * every view field is null before that. Empty messages are set to GONE, so an unset
     * messageBefore removes both its row and its space. An empty title or button text instead
     * leaves the layout's default text visible.
     */
    public void initData() {
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);

        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
        } else {
            tvContent.setVisibility(View.GONE);
        }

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

        if(!TextUtils.isEmpty(positiveButtonText)) tvSure.setText(positiveButtonText);
        // Example: while positiveButtonRes is still -1, tv_sure keeps its background from the
        // layout; with a drawable id, that drawable replaces it.
        if (positiveButtonRes != -1) {
            tvSure.setBackgroundResource(positiveButtonRes);
        }

        if(!TextUtils.isEmpty(negativeButtonText)) tvCancel.setText(negativeButtonText);
        if (negativeButtonRes != -1) {
            tvCancel.setBackgroundResource(negativeButtonRes);
        }

        // The top and logo images follow the same rule: -1 keeps whatever src the layout gives
        // them.
        if (topBgRes != -1) {
            rivDialogTop.setImageResource(topBgRes);
        }

        if (logoRes != -1) {
            ivLogo.setImageResource(logoRes);
        }
    }


    /**
     * Collects the same values as the dialog's setters and hands them over in create(). It holds
     * no width, so a non-default width must be set on the returned dialog before show().
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message,messageBefore;
        private String messageTwo;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener,contentTwoClickListener;
        private CharSequence positiveButtonText,negativeButtonText;
        private int positiveButtonRes = -1;
        private int negativeButtonRes = -1;
        private int topBgRes = -1;
        private int logoRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageBefore(CharSequence contentBefore) {
            this.messageBefore = contentBefore;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Stores the text and its click listener together; a null or empty text hides the line, so
         * the listener can then never fire.
         */
        public Builder setMessageTwo(String messageTwo, OnClickListener onClickListener) {
            this.messageTwo = messageTwo;
            this.contentTwoClickListener = onClickListener;
            return this;
        }

        public Builder setTopBgRes(int topBgRes) {
            this.topBgRes = topBgRes;
            return this;
        }

        public Builder setLogoRes(int logoRes) {
            this.logoRes = logoRes;
            return this;
        }

        /**
         * The int is stored as positiveButtonRes, which initData applies as tv_sure's background
         * resource rather than as its label; passing -1 keeps the layout background.
         */
        public Builder setPositiveButton(int textId, OnClickListener positiveButtonClickListener) {
            this.positiveButtonRes = textId;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Same as above, plus the label; a null or empty label leaves the layout's text.
         */
        public Builder setPositiveButton(int textId,CharSequence text, OnClickListener positiveButtonClickListener) {
            this.positiveButtonRes = textId;
            this.positiveButtonText = text;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }


        public Builder setNegativeButton(int textId, OnClickListener negativeButtonClickListener) {
            this.negativeButtonRes = textId;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(int textId,CharSequence text, OnClickListener negativeButtonClickListener) {
            this.negativeButtonRes = textId;
            this.negativeButtonText = text;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }



        /**
         * Builds the dialog with the default theme through the one-argument constructor and
         * returns it unshown, so its views stay unbound until show() triggers onCreate. Each call
         * yields a separate dialog that shares the same listener objects.
         */
        public CustomDialogOne create() {
            CustomDialogOne dialog = new CustomDialogOne(context);
            dialog.setTitle(title);
            dialog.setMessageBefore(messageBefore);
            dialog.setMessage(message);
            dialog.setPositiveButtonText(positiveButtonText);
            dialog.setPositiveButtonRes(positiveButtonRes);
            dialog.setNegativeButtonText(negativeButtonText);
            dialog.setNegativeButtonRes(negativeButtonRes);

            dialog.setMessageTwo(messageTwo);
            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            dialog.setContentTwoClickListener(contentTwoClickListener);

            dialog.setTopBgRes(topBgRes);
            dialog.setLogoRes(logoRes);

            return dialog;
        }
    }
}
