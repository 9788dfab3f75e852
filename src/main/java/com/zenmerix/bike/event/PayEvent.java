package com.zenmerix.bike.event;

/**
 * Posted sticky by WXPayEntryActivity with the WeChat payment result: 1 paid, 2 any other code.
 */
public class PayEvent {
    private final int payReturn;

    public PayEvent(int payReturn) {
        this.payReturn = payReturn;
    }

    public int getPayReturn() {
        return payReturn;
    }
}
