/*
 * Gson model for a user config response: ent says whether an ad is present and carries its info,
 * meaning the ad id, image, title, description, their colours, the button text and colour, and the
 * button route, all mapped from snake_case JSON keys.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.annotations.SerializedName;

public class UserConfigResponse {
    public UserConfigEnt ent;

    public static class UserConfigEnt {
        @SerializedName("has_ad")
        public boolean hasAd;
        @SerializedName("ad_info")
        public AdInfo adInfo;
    }

    public static class AdInfo {
        @SerializedName("ad_id")
        public long adId;
        public String img;
        public String title;
        @SerializedName("button_text")
        public String buttonText;
        @SerializedName("button_color")
        public String buttonBgColor;
        @SerializedName("title_color")
        public String titleColor;
        @SerializedName("description_color")
        public String descriptionColor;
        public String description;
        @SerializedName("button_route")
        public String route;
    }
}
