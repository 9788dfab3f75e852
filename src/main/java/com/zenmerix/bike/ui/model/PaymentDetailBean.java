package com.zenmerix.bike.ui.model;

/**
 * One row of user/my-payment-details. Money is in fen, times are seconds since the epoch.
 */
public class PaymentDetailBean {
    private String money;
    private String finishTime;
    private String created;
    /** "recharge" or "deposit". */
    private String relate_type;
    /** "2" paid, "3" refunded, "4" refund applied for. */
    private String status;
    /** "alipay" or the WeChat channel. */
    private String channel_type;

    public String getMoney() {
        return money;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getCreated() {
        return created;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public String getStatus() {
        return status;
    }

    public String getChannel_type() {
        return channel_type;
    }
}
