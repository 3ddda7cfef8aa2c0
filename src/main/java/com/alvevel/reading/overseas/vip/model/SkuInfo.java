/*
 * Carries one integer pay type read from the JSON key paytype; it stays 0 when the key is absent.
 */
package com.alvevel.reading.overseas.vip.model;

import com.google.gson.annotations.SerializedName;

public class SkuInfo {
    @SerializedName(value = "paytype")
    int      payType;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
