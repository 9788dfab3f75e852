/*
 * Text field that keeps an enclosing scrolling container from taking its touch gestures, so a
 * multi-line field inside a scroll view can scroll its own text.
 */
package com.zenmerix.bike.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomScrollEditText extends EditText {
    private CustomScrollEditText self=this;
    public CustomScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On press and on each move, the parent is told not to intercept the gesture. The event
        // still reaches EditText's own handling below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

        }
        return super.onTouchEvent(event);
    }
}
