/*
 * Holds the VIP user's status and profile fields, filled by Gson from the vipinfo object in
 * VipCenterModel.parse using the annotated keys. VipCenterModel reads isVip to choose which image
 * list to return.
 */
package com.alvevel.reading.overseas.vip.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VipInfo {

    @SerializedName("isvip")
    private boolean isVip;

    @SerializedName("avatar")
    private String  avatar;

    @SerializedName("nick")
    private String  nick;

    @SerializedName("vipdescribe")
    private String  vipDescription;

    /**
     * Kept as the display string received; no date parsing happens here.
     */
    @SerializedName("expiretimestr")
    private String  expireTime;

    @SerializedName("imgs")
    private ArrayList<String> imgs;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getVipDescription() {
        return vipDescription;
    }

    public void setNick(final String nick) {
        this.nick = nick;
    }

    public void setVipDescription(final String vipDescription) {
        this.vipDescription = vipDescription;
    }

    /**
     * isVip and getIsVip both read the same field, and setIsVip and setVip both write it, so
     * callers can use either name.
     */
    public boolean isVip() {
        return isVip;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(final boolean isVip) {
        this.isVip = isVip;
    }

    public void setVip(final boolean vip) {
        isVip = vip;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
