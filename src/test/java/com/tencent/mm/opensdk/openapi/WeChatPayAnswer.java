package com.tencent.mm.opensdk.openapi;

/** Test code: has the WeChat Pay stand-in answer paid (0), or cancelled (-2) again. */
public final class WeChatPayAnswer {
    public static void paid(boolean paid) {
        WXPayment.payErrCode = paid ? 0 : -2;
    }
}
