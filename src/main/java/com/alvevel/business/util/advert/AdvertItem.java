/*
 * Holds one advert parsed from a JSON object and gives the banner its image URL and route through
 * BannerItem.
 */
package com.alvevel.business.util.advert;

import banner.BannerItem;

import org.json.JSONObject;

/**
 * 广告item
 */

public class AdvertItem implements BannerItem {

    private String description;
    private String imageUrl;
    private String route;
    private String ipadHorizontalUrl;
    private String ipadVerticalUrl;
    private int state;

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same value as getImageUrl, read from the "url" key.
     */
    public String getUrl() {
        return imageUrl;
    }

    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field as it was; for a missing key, optString yields an empty
        // string and optInt yields 0.
        if (null == jsonObject) {
            return;
        }

        imageUrl = jsonObject.optString("url");
        route = jsonObject.optString("route");
        state = jsonObject.optInt("state");
        description = jsonObject.optString("desc");
        ipadVerticalUrl = jsonObject.optString("ipadv");
        ipadHorizontalUrl = jsonObject.optString("ipadh");
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getRoute() {
        return route;
    }
}
