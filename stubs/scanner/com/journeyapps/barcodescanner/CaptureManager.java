// Stand-in for the scanner's CaptureManager: decodes what the camera sees and hands the text to the
// ScanHelper. The camera is a device that can't be had here: the code it "sees" is the text given
// to setScannedText (by a test or the start). Once decode() is called and the screen is resumed,
// that text is handed over once, on the main looper.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CaptureManager {
    private static String scannedText;
    private static CaptureManager decoding;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanHelper scanHelper;
    private boolean resumed;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
    }

    /** The code in front of the camera from now on; it is decoded once. */
    public static void setScannedText(String text) {
        scannedText = text;
        if (decoding != null) {
            decoding.deliver();
        }
    }

    public void setScanHelper(ScanHelper scanHelper) {
        this.scanHelper = scanHelper;
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
    }

    public void decode() {
        decoding = this;
        deliver();
    }

    public void onResume() {
        resumed = true;
        deliver();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        if (decoding == this) {
            decoding = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private void deliver() {
        final String text = scannedText;
        if (decoding != this || !resumed || text == null || scanHelper == null) {
            return;
        }
        scannedText = null;
        decoding = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanHelper.onScanResult(text);
            }
        });
    }
}
