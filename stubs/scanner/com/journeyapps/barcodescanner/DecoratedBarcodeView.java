// Stand-in for the scanner's DecoratedBarcodeView: the camera preview. The camera is a device
// that can't be had here, so the view shows nothing and the torch changes nothing.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTorchOn() {
    }

    public void setTorchOff() {
    }
}
