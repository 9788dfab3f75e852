// Part of the WeChat OpenSDK stand-in, not of the SDK. WeChat Pay is a billing service that can't
// be had here, so the payment is never made: a payment request is answered, as WeChat answers, by
// starting the app's <package>.wxapi.WXPayEntryActivity with a failed response (the user's
// cancelling, -2), which handleIntent there hands to the activity. Only code among the tests, in
// this package, may set another answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

class WXPayment implements IWXAPI {
    /** The error code payments are answered with; nothing outside the tests changes it. */
    static int payErrCode = -2;

    /** The oldest WeChat the app takes for one that can pay; the stand-in stands for that one. */
    private static final int SUPPORTED_API = 0x21020001;
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

    private final Context context;

    WXPayment(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TYPE, req.getType())
                .putExtra(EXTRA_ERR_CODE, payErrCode)
                .putExtra(EXTRA_TRANSACTION, req.transaction));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, payErrCode);
        resp.errStr = resp.errCode == 0 ? null : "cancelled";
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
