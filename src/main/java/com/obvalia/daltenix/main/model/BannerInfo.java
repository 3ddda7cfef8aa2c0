/*
 * Holds one banner entry read from a JSON object and exposes it through BannerItem. parse reads
 * the id and type from any non-null object. It fills url, route, desc, priority and location from
 * the nested pic object only when atype is 1. getImageUrl returns the same url as getUrl.
 */
package com.obvalia.daltenix.main.model;

import app.banner.BannerItem;

import org.json.JSONObject;

public class BannerInfo implements BannerItem {
    private long bannerId;
    private int aType; //1，广告类型为pic
    private int priority;
    private int location;
    private String url;
    private String desc;
    private String route;
    /**
     * A null argument leaves every field unchanged. Missing keys give zero from optInt and optLong
     * and an empty string from optString. When atype is not 1, the picture fields keep whatever
     * they held before.
     */
    public void parse(JSONObject objBanner) {
        if (objBanner != null) {
            aType = objBanner.optInt("atype");
            bannerId = objBanner.optLong("bid");

            if (1 == aType) {
                JSONObject objPic = objBanner.optJSONObject("pic");
                if (objPic != null) {
                    url = objPic.optString("url");
                    route = objPic.optString("route");
                    desc = objPic.optString("desc");
                    priority = objPic.optInt("priority");
                    location = objPic.optInt("location");
                }
            }
        }
    }

    public long getBannerId() {
        return bannerId;
    }

    public int getaType() {
        return aType;
    }

    public int getPriority() {
        return priority;
    }

    public int getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getRoute() {
        return route;
    }

    @Override
    public String getImageUrl() {
        return url;
    }
}
