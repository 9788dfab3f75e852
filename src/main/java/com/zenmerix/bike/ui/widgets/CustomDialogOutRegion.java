/*
 * Shows a fixed-width dialog with a parking image loaded by Glide from a string, an address line,
 * a distance line and two text buttons, laid out from dialog_custom_out_region. Values go in
 * through the setters or through the nested Builder, whose create() copies them onto a new dialog.
 * onCreate then inflates the layout, binds the views, sets the window width and calls initData
 * once to push the values onto the views. Button clicks reach onClick, which forwards them to the
 * positive or negative listener.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.AlertDialog;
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

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.SizeUtils;

public class CustomDialogOutRegion extends AlertDialog {

    @BindView(R.id.riv_address_image)
    RoundedImageView rivAddressImage;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;


    private Context mContext;
    private CharSequence negativeButtonText, positiveButtonText;
    /**
     * A null or empty value hides tv_address or tv_distance in initData.
     */
    private CharSequence parkingAddress, parkingDistance;
    private OnClickListener positiveButtonClickListener;
    private OnClickListener negativeButtonClickListener, contentTwoClickListener;
    /**
     * -1 means unset, and the layout's button background then stays.
     */
    private int positiveButtonRes = -1;
    private int negativeButtonRes = -1;
    /**
     * Window width in pixels, read once in onCreate; it defaults to 310 dp converted by SizeUtils.
     */
    private int defaultWidth;
    /**
     * Starts empty, so initData skips the Glide load unless an image string is supplied.
     */
    private String parkingImg = "";


    public CustomDialogOutRegion(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomDialogOutRegion(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        defaultWidth = SizeUtils.dp2px(mContext, 310);
    }

    /**
     * Pixels, not dp; call it before the first show(), because onCreate reads it only once.
     */
    public void setDialogWidth(int width) {
        this.defaultWidth = width;
    }




    public void setParkingAddress(CharSequence msg) {
        this.parkingAddress = msg;
    }

    public void setParkingDistance(CharSequence msg) {
        this.parkingDistance = msg;
    }

    /**
     * The string is handed to Glide unchanged; null or empty leaves the layout's image in
     * rivAddressImage.
     */
    public void setParkingImg(String img) {
        this.parkingImg = img;
    }

    /**
     * A drawable resource used as tv_sure's background, not its text.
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

    public void setPositiveButtonText(CharSequence positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(CharSequence negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    /**
     * The layout must be set before ButterKnife.bind can find views, and binding must finish
     * before initData writes to them; only the window width is changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_out_region);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = defaultWidth;
        window.setAttributes(layoutParams);

        initData();
    }

    /**
     * Only the two buttons are wired up. The listener receives this dialog and BUTTON_POSITIVE or
     * BUTTON_NEGATIVE, a missing listener makes the click a no-op, and nothing here dismisses the
     * dialog.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_sure})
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
        }
    }

    /**
     * Runs once from onCreate, after binding, because the view fields are null before that. Empty
     * address or distance text sets its view to GONE; empty button text keeps the layout's label.
     */
    public void initData() {
        if (!TextUtils.isEmpty(parkingDistance)) {
            tvDistance.setText(parkingDistance);
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(parkingAddress)) {
            tvAddress.setText(parkingAddress);
        } else {
            tvAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveButtonText)) tvSure.setText(positiveButtonText);
        // Example: with negativeButtonRes still -1, tv_cancel keeps its layout background; with a
        // drawable id, that drawable replaces it.
        if (positiveButtonRes != -1) tvSure.setBackgroundResource(positiveButtonRes);

        if (!TextUtils.isEmpty(negativeButtonText)) tvCancel.setText(negativeButtonText);
        if (negativeButtonRes != -1) tvCancel.setBackgroundResource(negativeButtonRes);

        if (!TextUtils.isEmpty(parkingImg)) {
            // Glide is given the dialog's Context and loads the image into the rounded image view
            // asynchronously.
            Glide.with(mContext).load(parkingImg).into(rivAddressImage);
        }
    }


    /**
     * Gathers values and copies them over in create(); it holds no width, so a custom width must
     * be set on the returned dialog before show().
     */
    public static class Builder {
        private Context context;
        private CharSequence parkingAddress, parkingDistance;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        /**
         * Defaults to empty to match the dialog's own default, so an unset image skips loading.
         */
        private String parkingImg = "";
        private int positiveButtonRes = -1;
        private int negativeButtonRes = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setParkingAddress(CharSequence parkingAddress) {
            this.parkingAddress = parkingAddress;
            return this;
        }

        public Builder setParkingDistance(CharSequence parkingDistance) {
            this.parkingDistance = parkingDistance;
            return this;
        }


        public Builder setParkingImg(String img) {
            this.parkingImg = img;
            return this;
        }



        /**
         * The int is stored as positiveButtonRes and applied as tv_sure's background resource, not
         * as its label; -1 keeps the layout background.
         */
        public Builder setPositiveButton(int textId, OnClickListener positiveButtonClickListener) {
            this.positiveButtonRes = textId;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Same as above, plus the label; a null or empty label leaves the layout's text.
         */
        public Builder setPositiveButton(int textId, CharSequence text, OnClickListener positiveButtonClickListener) {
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

        public Builder setNegativeButton(int textId, CharSequence text, OnClickListener negativeButtonClickListener) {
            this.negativeButtonRes = textId;
            this.negativeButtonText = text;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }


        /**
         * Uses the default theme and returns the dialog unshown; its views are bound only when
         * show() triggers onCreate.
         */
        public CustomDialogOutRegion create() {
            CustomDialogOutRegion dialog = new CustomDialogOutRegion(context);
            dialog.setParkingAddress(parkingAddress);
            dialog.setParkingDistance(parkingDistance);
            dialog.setPositiveButtonText(positiveButtonText);
            dialog.setPositiveButtonRes(positiveButtonRes);
            dialog.setNegativeButtonText(negativeButtonText);
            dialog.setNegativeButtonRes(negativeButtonRes);

            dialog.setNegativeButtonClickListener(negativeButtonClickListener);
            dialog.setPositiveButtonClickListener(positiveButtonClickListener);
            dialog.setParkingImg(parkingImg);

            return dialog;
        }
    }
}
