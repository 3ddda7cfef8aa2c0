/*
 * Combines the VIP center response into one model. parse maps the vipinfo and pageinfo objects
 * with Gson and adds one-on-one data from the vip_center_1on1 A/B config string. The getters then
 * pick from whichever part applies, for example the images chosen by the user's VIP flag.
 */
package com.alvevel.reading.overseas.vip.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import abconfig.AbConfigHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class VipCenterModel {
    private static final String STR_VIP_INFO    = "vipinfo";
    private static final String STR_PAGE_INFO   = "pageinfo";

    /**
     * Both start as empty objects so the getters work before parse. parse replaces each one only
     * when its key is present and otherwise keeps the old value.
     */
    private VipInfo         vipInfo         = new VipInfo();
    private NonVipInfo      nonVipInfo      = new NonVipInfo();
    /**
     * Null unless the config string is non-empty; a malformed string makes Gson throw out of
     * parse.
     */
    private VipOneOnOneInfo oneOnOneInfo;

    public String getFirstMonthDesc() {
        return nonVipInfo.getBuyTips();
    }

    public NonVipInfo getNonVipInfo() {
        return nonVipInfo;
    }

    /**
     * Example: isvip true returns vipinfo's imgs and false returns pageinfo's; either list can be
     * null.
     */
    public ArrayList<String> getImgs() {
        if (vipInfo.isVip()) {
            return vipInfo.getImgs();
        } else {
            return nonVipInfo.getImgs();
        }
    }

    public VipOneOnOneInfo getOneOnOneInfo() {
        return oneOnOneInfo;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public SkuInfo getSkuInfo() {
        return nonVipInfo.getSkuInfo();
    }

    public void parse(final JSONObject json) {
        if (json != null) {
            Gson gson = new Gson();
            if (json.optJSONObject(STR_VIP_INFO) != null) {
                vipInfo = gson.fromJson(json.optJSONObject(STR_VIP_INFO).toString(), VipInfo.class);
            }
            JSONObject nonVip = json.optJSONObject(STR_PAGE_INFO);
            if (nonVip != null) {
                nonVipInfo = gson.fromJson(nonVip.toString(), NonVipInfo.class);
            }
            String oneOnOneJson = AbConfigHelper.INSTANCE.getConfig("vip_center_1on1");
            if (!TextUtils.isEmpty(oneOnOneJson)) {
                oneOnOneInfo = gson.fromJson(oneOnOneJson, VipOneOnOneInfo.class);
            }
        }
    }
}
