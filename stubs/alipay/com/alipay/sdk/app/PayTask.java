// Stand-in for the Alipay SDK's PayTask. Alipay is a billing service that can't be had here, so the
// payment is never made: pay answers at once with a not-paid status, the user's cancelling (6001).
// Only code among the tests, in this package, may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status pay answers with; nothing outside the tests changes it. */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Alipay's raw result: "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
