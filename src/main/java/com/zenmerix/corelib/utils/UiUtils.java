package com.zenmerix.corelib.utils;

import android.widget.EditText;

public class UiUtils {

    /**
     * Makes the field take focus again, by touch too, and gives it the focus.
     */
    public static void restoreFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
