// Stand-in for the scanner's ScanHelper: what a decoded code's text goes to.
package com.journeyapps.barcodescanner;

public interface ScanHelper {
    void onScanResult(String result);
}
