/*
 * Shows a confirmation dialog whose message, fee text, second-confirm row and two buttons are
 * filled from stored fields once onCreate inflates the layout and binds its views. The values come
 * from the nested Builder or from the setters, and the setters only record values, so they take
 * effect only if called before onCreate runs initData. In countdown mode the fee text animates,
 * and the confirm button stays grey and unclickable with a seconds label for three seconds before
 * it turns green and clickable. Taps on either button go through onClick to the stored listeners,
 * and dismiss stops the timer and the animation.
 */
package com.zenmerix.bike.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.SizeUtils;

/**
 * 自定义对话框
 *
 */
public class CustomDialogParkOutRegion extends AlertDialog {

    public static final String TAG = LogUtils.makeLogTag(CustomDialogParkOutRegion.class);

    /**
     * These listeners are invoked from onClick with this dialog and BUTTON_POSITIVE or
     * BUTTON_NEGATIVE; when one is null, a tap on its button does nothing.
     */
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener contentTwoClickListener;

    /**
     * Kept so that dismiss can cancel the fee animation; it stays null unless countdown mode ran
     * initData.
     */
    private AnimatorSet animatorSet;

    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_deploy_fee)
    TextView tvDeployFee;
    @BindView(R.id.tv_yuan)
    TextView tvYuan;
    @BindView(R.id.tv_deploy)
    TextView tvDeploy;
    @BindView(R.id.ll_second_confirm_title)
    LinearLayout llSecondConfirmTitle;

    /**
     * -1 means "keep the layout's background": initData applies a drawable resource only when the
     * value differs from -1.
     */
    private int positiveButtonRes = -1;
    private int negativeButtonRes = -1;

    /**
     * Read in initData to decide whether to start the timer and animation, and read again in
     * dismiss to decide whether to cancel them.
     */
    private boolean isStartCountDown = false;
    /**
     * Defaults to false, so the second-confirm title row is hidden unless it is set before
     * creation.
     */
    private boolean isVisible;

    /**
     * Width in pixels, written to the window's LayoutParams.width in onCreate.
     */
    private int defaultWidth;

    private CharSequence message;

    private String title;
    private String subTitle;

    private CharSequence bottomContent;

    private Context mContext;
    private CountDownTimer mCountDownTimer;

    public CustomDialogParkOutRegion(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomDialogParkOutRegion(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The default width is 310 dp, converted to pixels by SizeUtils because the window width
        // set in onCreate is a pixel value.
        this.defaultWidth = SizeUtils.dp2px(mContext, 310);
    }

    /**
     * 设置弹出框宽度，如果不设置，则默认为 310 dp
     *
     * @param width
     */
    public void setDialogWidth(int width) {
        // Takes a pixel value and must be called before the dialog is first shown, because
        // onCreate reads it only once.
        this.defaultWidth = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Private, but the nested Builder can still reach it through create().
     */
    private void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //载入布局
        setContentView(R.layout.dialog_custom_park_out_region);
        ButterKnife.bind(this);

        //设置属性
        Window dialogWindow = getWindow();
        // Only the width attribute changes; every other window attribute comes from the dialog
        // theme.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = defaultWidth;
        dialogWindow.setAttributes(lp);

        // initData writes to views bound by ButterKnife, so it has to run after bind; before bind
        // those fields are null.
        initData();
    }

    /**
     * Copies the stored configuration onto the views. A null or empty message or subtitle hides
     * its view. Empty button text keeps the label from the layout.
     */
    public void initData() {
        if (!TextUtils.isEmpty(message)) {
            tvContent.setText(message);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subTitle)){
            tvDeployFee.setText(subTitle);
        }else {
            tvDeployFee.setVisibility(View.GONE);
        }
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
        if (isVisible){
            llSecondConfirmTitle.setVisibility(View.VISIBLE);
        }else {
            llSecondConfirmTitle.setVisibility(View.GONE);
        }
        // Countdown mode also reveals the two labels beside the fee text.
        if (isStartCountDown) {
            tvYuan.setVisibility(View.VISIBLE);
            tvDeploy.setVisibility(View.VISIBLE);

            //动画 设置
            setTvDeployFeeAnimator(tvDeployFee);

            // Three-second timer with a tick interval of about one second. Each tick keeps the
            // confirm button grey and unclickable, and onFinish restores it.
            mCountDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvSure.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_gray_press));
                    // The integer division truncates, so for example 2999 ms left is shown as 2.
                    tvSure.setText(millisUntilFinished / 1000 + "秒");
                    tvSure.setTextColor(mContext.getResources().getColor(R.color.color_gray_cccccc));
                    // Clicks are disabled again on every tick so that the button stays locked
                    // until onFinish turns them back on.
                    tvSure.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvSure.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_gray_normal));
                    tvSure.setTextColor(mContext.getResources().getColor(R.color.color_green_5fc369));
                    tvSure.setText(mContext.getString(R.string.confirm_now_return_bike));
                    tvSure.setClickable(true);
                }
            };
            mCountDownTimer.start();
        } else {
            tvYuan.setVisibility(View.GONE);
            tvDeploy.setVisibility(View.GONE);
        }

    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener positiveButtonClickListener) {
        this.positiveButtonClickListener = positiveButtonClickListener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener negativeButtonClickListener) {
        this.negativeButtonClickListener = negativeButtonClickListener;
    }

    public void setContentTwoClickListener(DialogInterface.OnClickListener twoClickListener) {
        this.contentTwoClickListener = twoClickListener;
    }

    public void setPositiveButtonText(CharSequence text) {
        this.positiveButtonText = text;
    }

    public void setNegativeButtonText(CharSequence text) {
        this.negativeButtonText = text;
    }

    public void setSecondConfirmTitleIsVisible(boolean visible){
        this.isVisible = visible;
    }

    public void setCountDown(boolean countDown) {
        isStartCountDown = countDown;
    }


    /**
     * ButterKnife wires this method to both buttons. Neither branch dismisses the dialog, so
     * closing it is up to the listener.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.tv_sure:
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }

    /**
     * The four animators run together for 1000 ms on the given view: it fades from half to full
     * opacity, scales from half to full size on both axes and spins two full turns (0 to 720
     * degrees).
     */
    public void setTvDeployFeeAnimator(TextView textView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 0.5f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView, "scaleY", 0.5f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(textView, "rotation", 0f, 720f);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alpha, scaleX, scaleY, rotation);
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        // Cleanup runs only in countdown mode, because initData creates the timer and the
        // animation only in that mode. Cancelling them stops onTick and onFinish from changing the
        // button after the dialog has closed.
        super.dismiss();
        if (isStartCountDown) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    /**
     * Collects settings and copies them into a new dialog in create(); create returns the dialog
     * without showing it.
     */
    public static class Builder {
        private CharSequence message;
        private String title;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private CharSequence strBottomContent;
        private String subTitle;
        private boolean isCountDown;
        private boolean isVisible;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setSecondConfirmTitleIsVisible(boolean visible){
            this.isVisible = visible;
            return this;
        }

       public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIsCountDown(boolean isCountDown) {
            this.isCountDown = isCountDown;
            return this;
        }

        public Builder setBottomContent(CharSequence bottomContent) {
            this.strBottomContent = bottomContent;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonRes, OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonRes, CharSequence positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonRes, OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonRes, CharSequence negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with the default theme. Settings are copied at the time of
         * the call, so later Builder calls do not affect a dialog that already exists.
         */
        public CustomDialogParkOutRegion create() {
            CustomDialogParkOutRegion dialog = new CustomDialogParkOutRegion(context);
            // Touches outside the dialog do not close it; this call does not change how the back
            // key behaves.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);
            dialog.setPositiveButtonText(this.positiveButtonText);
            dialog.setNegativeButtonText(this.negativeButtonText);
            dialog.setSecondConfirmTitleIsVisible(this.isVisible);
            dialog.setCountDown(this.isCountDown);
            dialog.setSubTitle(this.subTitle);
            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            return dialog;
        }

    }
}
