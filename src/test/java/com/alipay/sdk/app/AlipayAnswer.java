package com.alipay.sdk.app;

/** Test code: has the Alipay stand-in answer paid (9000), or not paid (6001) again. */
public final class AlipayAnswer {
    public static void paid(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
