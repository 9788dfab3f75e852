/*
 * Shows a two-button AlertDialog built from one fixed layout. Callers fill it either through the
 * setters or through Builder, whose create copies every stored field into a new dialog. The first
 * show runs onCreate, which inflates dialog_custom_return_bike, binds the views with ButterKnife,
 * sizes the window and calls initData to push the stored values into the views. Taps on cancel,
 * sure and the second message go through onClick to the matching listener. Every value must be set
 * before that first show, because onCreate runs once per instance.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
 * Dialog with an optional top image, a logo, a title, three text blocks and two buttons. Setters
 * only store values, and they take effect in initData during onCreate.
 */
public class CustomDialogTwo extends AlertDialog {

    /**
     * Called with this dialog and BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL from onClick,
     * and any of them may stay null.
     */
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener contentTwoClickListener;

    /**
     * A null or empty label keeps the text from the layout, because initData only writes non-empty
     * text.
     */
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;

    /**
     * These view fields are filled by CustomDialogTwo_ViewBinding when onCreate calls
     * ButterKnife.bind, and they stay null before that, so no view may be touched earlier.
     */
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.riv_dialog_top)
    RoundedImageView rivDialogTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content_before)
    TextView tvContentBefore;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_content_two)
    TextView tvContentTwo;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    /**
     * -1 means unset. initData then leaves that view's background or image as the layout defines
     * it.
     */
    private int positiveButtonRes = -1;
    private int negativeButtonRes = -1;

    /**
     * Drawable ids for the top RoundedImageView and the logo, applied with setImageResource. -1
     * keeps the layout's images.
     */
    private int topBgRes = -1;
    private int logoRes = -1;

    /**
     * Given straight to WindowManager.LayoutParams.width, so it is in pixels, and MATCH_PARENT or
     * WRAP_CONTENT are accepted too. The constructor starts it from SizeUtils.dp2px(mContext,
     * 310).
     */
    private int defaultWidth;

    /**
     * A null or empty value hides its view in initData. message may carry spans such as clickable
     * links.
     */
    private CharSequence message;
    private CharSequence messageBefore;
    /**
     * Shown in tvContentTwo, which is also a tap target reported to its listener as
     * BUTTON_NEUTRAL.
     */
    private String messageTwo;
    private String title;
    /** 0 keeps the layout's title colour. */
    private int titleColor;

    private Context mContext;

    /**
     * Uses the custom_dialog_style theme. Builder.create always goes through this constructor.
     */
    public CustomDialogTwo(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomDialogTwo(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.defaultWidth = SizeUtils.dp2px(mContext, 310);
    }

    /**
     * 设置弹出框宽度，如果不设置，则默认为 310 dp
     *
     * @param width
     */
    public void setDialogWidth(int width) {
        // Must be called before the first show, because lp.width is written only in onCreate.
        // Later calls change nothing on screen.
        this.defaultWidth = width;
    }

    /**
     * This is an overload, not an override. A String argument lands here, but a non-String
     * CharSequence picks AlertDialog.setTitle(CharSequence) and never reaches tvTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A colour value such as 0xFF333333, passed to setTextColor. It is not a colour resource id.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setMessageBefore(CharSequence message) {
        this.messageBefore = message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Takes only a String, unlike the other two messages, so spanned text cannot be passed here.
     */
    public void setMessageTwo(String message) {
        this.messageTwo = message;
    }

    /**
     * Drawable resource id for the confirm button background. -1 keeps the layout default.
     */
    public void setPositiveButtonRes(int positiveButtonRes) {
        this.positiveButtonRes = positiveButtonRes;
    }

    public void setNegativeButtonRes(int negativeButtonRes) {
        this.negativeButtonRes = negativeButtonRes;
    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener positiveButtonClickListener) {
        this.positiveButtonClickListener = positiveButtonClickListener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener negativeButtonClickListener) {
        this.negativeButtonClickListener = negativeButtonClickListener;
    }

    /**
     * Reported with BUTTON_NEUTRAL when tvContentTwo is tapped. The view is hidden when messageTwo
     * is empty, so the listener then never fires.
     */
    public void setContentTwoClickListener(DialogInterface.OnClickListener twoClickListener) {
        this.contentTwoClickListener = twoClickListener;
    }

    public void setTopBgRes(int topBgRes) {
        this.topBgRes = topBgRes;
    }

    public void setPositiveButtonText(CharSequence text) {
        this.positiveButtonText = text;
    }

    public void setNegativeButtonText(CharSequence text) {
        this.negativeButtonText = text;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //载入布局
        setContentView(R.layout.dialog_custom_return_bike);
        // Must follow setContentView, because binding looks up required views in the dialog's
        // window and throws if any is not there yet.
        ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        // Editing lp alone does not resize the window. setAttributes below applies it.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the window exactly defaultWidth pixels wide, 310 dp unless setDialogWidth was
        // called before the first show.
        lp.width = defaultWidth;
        dialogWindow.setAttributes(lp);

        // Runs last because it writes to the bound views, and those fields are null until bind.
        initData();
    }


    /**
     * Each tap passes this dialog and a BUTTON_ constant to its listener. Nothing here dismisses
     * the dialog, and a null listener makes the tap do nothing.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure, R.id.tv_content_two})
    public void onClick(View view) {
        // All three ids are routed here by the binding's click listeners. Any other id falls
        // through with no effect.
        switch (view.getId()) {
            case R.id.tv_sure:
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.tv_cancel:
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;

            case R.id.tv_content_two:
                if(contentTwoClickListener!=null){
                    contentTwoClickListener.onClick(this, BUTTON_NEUTRAL);
                }
                break;
        }
    }

    /**
     * Views hidden here with GONE are never made visible again, so a second call after setting a
     * message does not show it. A call before onCreate fails on null views.
     */
    public void initData() {
        // An empty title keeps the layout's own title text instead of hiding the view, unlike the
        // three message views below.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (titleColor != 0) {
            tvTitle.setTextColor(titleColor);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
            // LinkMovementMethod makes clickable spans in the message react to taps. Without it,
            // links in a spanned message would show but not respond.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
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

        // Button labels and backgrounds are independent. A text with resource -1 changes only the
        // label, and a resource with null text changes only the background.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            tvSure.setText(positiveButtonText);
        }
        if (positiveButtonRes != -1) {
            tvSure.setBackgroundResource(positiveButtonRes);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            tvCancel.setText(negativeButtonText);
        }
        if (negativeButtonRes != -1) {
            tvCancel.setBackgroundResource(negativeButtonRes);
        }
        if (topBgRes != -1) {
            rivDialogTop.setImageResource(topBgRes);
        }
        if (logoRes != -1) {
            ivLogo.setImageResource(logoRes);
        }
    }

    /**
     * Collects the same settings as the dialog's setters and hands them over in create. It holds
     * no width or theme, so create always gives the constructor's default width and
     * custom_dialog_style.
     */
    public static class Builder {

        private CharSequence message;
        private CharSequence messageBefore;
        private String messageTwo;
        private String title;
        /**
         * Stays 0 unless set. create passes it on, and initData reads 0 as no colour.
         */
        private int titleColor;
        /**
         * These -1 defaults match the dialog's own, so an unset resource keeps the layout's image
         * or background after create.
         */
        private int topBgRes = -1;
        private int logoRes = -1;

        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;

        private int positiveButtonRes = -1;
        private int negativeButtonRes = -1;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener contentTwoClickListener;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setMessageBefore(CharSequence message) {
            this.messageBefore = message;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The second message and its tap listener are set together, so the text shown in
         * tvContentTwo always comes with the listener for it.
         */
        public Builder setMessageTwo(String message, OnClickListener contentTwoClickListener) {
            this.messageTwo = message;
            this.contentTwoClickListener = contentTwoClickListener;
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
         * The resource id becomes the button background. Pass -1 to keep the layout default.
         */
        public Builder setPositiveButton(int positiveButtonRes, OnClickListener listener) {
            this.positiveButtonRes = positiveButtonRes;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Also sets the label. The two-argument form leaves positiveButtonText as it was, so an
         * earlier label stays.
         */
        public Builder setPositiveButton(int positiveButtonRes, CharSequence positiveButtonText, OnClickListener listener) {
            this.positiveButtonRes = positiveButtonRes;
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonRes, OnClickListener listener) {
            this.negativeButtonRes = negativeButtonRes;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Like the positive overloads: this one also sets the label, and the shorter one keeps any
         * earlier label.
         */
        public Builder setNegativeButton(int negativeButtonRes, CharSequence negativeButtonText, OnClickListener listener) {
            this.negativeButtonRes = negativeButtonRes;
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and copies every stored value, including -1 resource ids
         * and null texts.
         */
        public CustomDialogTwo create() {
            // Makes a fresh dialog per call, so one Builder can make several dialogs that share
            // the same listeners.
            CustomDialogTwo dialog = new CustomDialogTwo(context);
            // this.title is a String, so this calls the dialog's own setTitle overload rather than
            // AlertDialog's.
            dialog.setTitle(this.title);
            dialog.setTitleColor(this.titleColor);
            dialog.setMessageBefore(this.messageBefore);
            dialog.setMessage(this.message);
            dialog.setPositiveButtonText(this.positiveButtonText);
            dialog.setPositiveButtonRes(positiveButtonRes);
            dialog.setNegativeButtonText(this.negativeButtonText);
            dialog.setNegativeButtonRes(negativeButtonRes);
            dialog.setMessageTwo(messageTwo);
            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            dialog.setContentTwoClickListener(contentTwoClickListener);
            dialog.setTopBgRes(topBgRes);
            dialog.setLogoRes(logoRes);
            // The dialog is not shown yet. The caller must call show, which runs onCreate and
            // applies all the values copied above.
            return dialog;
        }
    }
}
