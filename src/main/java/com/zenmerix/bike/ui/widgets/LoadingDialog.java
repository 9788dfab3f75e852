/*
 * Transparent, undimmed dialog with a spinning image and a message line; the spin starts when the
 * dialog starts and ends when it stops.
 */
package com.zenmerix.bike.ui.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;

public class LoadingDialog extends AlertDialog {
    @BindView(R.id.img_loading)
    ImageView imgLoading;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    private ObjectAnimator objectAnimator;
    private String message = "...";

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate, tvMsg is still null, so only the field is kept and onCreate applies it
        // later; after that, the view updates at once.
        if (tvMsg != null) tvMsg.setText(message);
    }

    public LoadingDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Zero dim leaves the screen behind the dialog at full brightness.
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        }
        setContentView(R.layout.loading_dialog);
        ButterKnife.bind(this);
        tvMsg.setText(message);
        // One full turn every 500 ms at constant speed, repeated without end, gives a steady spin.
        objectAnimator = ObjectAnimator.ofFloat(imgLoading, "rotation", 0, 360);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        objectAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // end() jumps to the last value, 360 degrees, which looks the same as the starting angle.
        if (objectAnimator != null && objectAnimator.isRunning())
            objectAnimator.end();
    }
}
