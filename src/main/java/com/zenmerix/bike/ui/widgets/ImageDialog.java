/*
 * Title-less dialog that shows one image, loaded by Glide from the given string, on a transparent
 * window with its own animation; the close button dismisses it.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.R;

public class ImageDialog extends Dialog {
    @BindView(R.id.riv_image_dialog)
    RoundedImageView imageContent;

    public ImageDialog(Context context, String image) {
        super(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_dialog_layout);
        // Binding needs the inflated layout and must run before the Glide call, which writes into
        // imageContent.
        ButterKnife.bind(this);
        Glide.with(context).load(image).into(imageContent);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.ImageDialogAnim);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @OnClick(R.id.img_close)
    public void onClick(View v) {
        dismiss();
    }
}
