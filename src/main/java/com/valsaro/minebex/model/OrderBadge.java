package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's order counts shown as badges; a push with a new unpaid order refreshes them.
 */
public class OrderBadge extends MineBexBaseModel {
    /** Orders waiting for payment. */
    @SerializedName("wait_pay_count")
    public int mWaitForPay;
}
