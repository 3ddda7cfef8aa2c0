/*
 * Mutable payment record: a package id, a package type (TYPE_VIP 0 or TYPE_SMALL_PKG 1, not
 * checked), a numeric channel id and a channel string. The three constructors set two, three or
 * none of these fields, and setters fill in the rest.
 */
package com.alvevel.business.vip.model;

public class PbbVipPay {
    public static final int TYPE_VIP = 0;
    public static final int TYPE_SMALL_PKG = 1;
    private String packageid;
    private int packagetype;
    private int channelid;
    private String channel;

    /**
     * channelid stays 0 and channel stays null until set.
     */
    public PbbVipPay(String packageid, int packagetype) {
        this.packageid = packageid;
        this.packagetype = packagetype;
    }

    public String getChannel() {
        return channel;
    }

    public int getChannelid() {
        return channelid;
    }

    public String getPackageid() {
        return packageid;
    }

    public int getPackagetype() {
        return packagetype;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public void setPackagetype(int packagetype) {
        this.packagetype = packagetype;
    }

    /**
     * Same as the two-argument constructor plus a channel id; channel is still null.
     */
    public PbbVipPay(String packageid, int packagetype, int channelid) {
        this.packageid = packageid;
        this.packagetype = packagetype;
        this.channelid = channelid;
    }

    /**
     * Every field keeps its default, so packagetype is 0, which equals TYPE_VIP.
     */
    public PbbVipPay() {
    }

    @Override
    public String toString() {
        // The channel string is not included in this text.
        return "PbbVipPay{" +
                "packageid='" + packageid + '\'' +
                ", packagetype=" + packagetype +
                ", channelid=" + channelid +
                '}';
    }
}
