/*
 * Holds the page data for non-VIP users, filled by Gson from the pageinfo object in
 * VipCenterModel.parse, using the JSON keys named in the annotations.
 */
package com.alvevel.reading.overseas.vip.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NonVipInfo {
    /**
     * Null when vipproducta is absent, which makes VipCenterModel.getSkuInfo return null.
     */
    @SerializedName("vipproducta")
    private SkuInfo skuInfo;

    @SerializedName("buytip")
    private String buyTips;

    /**
     * Read by VipCenterModel.getImgs when the user is not a VIP.
     */
    @SerializedName("imgs")
    private ArrayList<String> imgs;

    public String getBuyTips() {
        return buyTips;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setBuyTips(String buyTips) {
        this.buyTips = buyTips;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
