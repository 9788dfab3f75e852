package com.zenmerix.bike.ui.model;

/**
 * A coupon of user/my-coupon.
 */
public class RedEnvelope {
    /** In fen. */
    private int money;
    /** "10" register gift, "20" reimbursement. */
    private String source;
    /** Seconds since the epoch. */
    private String endTime;

    public int getMoney() {
        return money;
    }

    public String getSource() {
        return source;
    }

    public String getEndTime() {
        return endTime;
    }
}
