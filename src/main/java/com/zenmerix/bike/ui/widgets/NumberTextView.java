/*
 * Keeps the last number as text in value and the unit in unit. It drives the display either
 * directly through setText or frame by frame through the ValueAnimator held in animator. Each
 * setter and startAnim first cancels any running count, so two animators never write the text at
 * once. startAnim reads value, so setValue must come before it.
 */
package com.zenmerix.bike.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A text view showing a number (and an optional unit) that can count up to it: setValue shows the
 * number, startAnim counts from a start value to it with the same decimal places, stopAnim jumps
 * to the end. After setDefault nothing is counted, so a placeholder text stays.
 */
public class NumberTextView extends AppCompatTextView {
    private static final long DURATION_MS = 1000;

    private String value;
    private String unit = "";
    private ValueAnimator animator;

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(String value) {
        setValue(0, value, "");
    }

    public void setValue(int startValue, String value, String unit) {
        cancelAnim();
        this.value = value;
        // A null unit becomes "" so the text never ends in "null".
        this.unit = unit == null ? "" : unit;
        setText(value + this.unit);
    }

    public void startAnim(int startValue) {
        cancelAnim();
        final BigDecimal end = parse(value);
        if (end == null) {
            return;
        }
        // The count keeps the decimals of value. "12.50" has scale 2, so frames show text such as
        // "6.25". A negative scale, as in "1E+3", becomes 0.
        final int scale = Math.max(end.scale(), 0);
        animator = ValueAnimator.ofFloat(startValue, end.floatValue());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // new BigDecimal(float) holds the float's exact binary value, and HALF_UP rounding
                // to scale trims it. For example, 3.4999998 at scale 1 shows 3.5.
                BigDecimal current = new BigDecimal((Float) animation.getAnimatedValue()).setScale(scale, RoundingMode.HALF_UP);
                setText(current.toPlainString() + unit);
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            cancelAnim();
            setText(value + unit);
        }
    }

    public void setDefault() {
        cancelAnim();
        // With value null, startAnim finds nothing to parse and returns, and stopAnim does nothing
        // because the animator was cancelled, so the text on screen stays.
        value = null;
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static BigDecimal parse(String text) {
        try {
            return text == null ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
