/*
 * Holds one advertisement entry for banner views, filled from a JSON object by parse in one of two
 * shapes. If any of the four page flags is true, parse reads plan fields and only the first
 * "resources" element into mAdResourceModelList. Otherwise it reads the flat fields (url, route,
 * texts, colors). getImageUrl serves the BannerItem contract from that first resource, so it has a
 * value only after a plan-shaped parse, while getUrl returns the flat url. Several getters replace
 * null or empty values with defaults and store them back, so the first read changes the field.
 */
package com.alvevel.business.advertise.model;

import android.text.TextUtils;

import banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseBaseModel implements BannerItem {

    private int id;
    private String url;
    private String route;
    private String name;
    private int icontype;
    private String text;
    private String buttontext;
    private String textcolor;
    private String buttoncolor;
    private boolean report;
    private String location;
    private String viewcolor;

    public long planId;
    public String planName;
    public String jumpto;

    public List<AdvertiseResourceModel> mAdResourceModelList;

    public String getButtoncolor() {
        // An empty or null color (optString yields "" for a missing key) falls back to a red hex
        // default, which is written into the field so later reads skip the check.
        if (TextUtils.isEmpty(buttoncolor)) {
            buttoncolor = "#ff3d34";
        }
        return buttoncolor;
    }

    public String getButtontext() {
        return buttontext;
    }

    public int getIcontype() {
        return icontype;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        // Only the first resource is used, and parse never adds more than one; after a flat parse
        // the list stays null and "" is returned.
        if (mAdResourceModelList != null && mAdResourceModelList.size() > 0) {
            return mAdResourceModelList.get(0).url;
        }
        return "";
    }

    public String getLocation() {
        // Only null is replaced here; an empty string from optString passes through unchanged.
        if (location == null) {
            location = "";
        }
        return location;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    @Override
    public String getRoute() {
        return route;
    }

    public String getText() {
        return text;
    }

    public String getTextcolor() {
        // Same fallback as getButtoncolor, with white as the default.
        if (TextUtils.isEmpty(textcolor)) {
            textcolor = "#ffffff";
        }
        return textcolor;
    }

    public String getUrl() {
        return url;
    }

    public String getViewcolor() {
        return viewcolor;
    }

    public boolean isReport() {
        return report;
    }

    public void setButtoncolor(String buttoncolor) {
        this.buttoncolor = buttoncolor;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewcolor(String viewcolor) {
        this.viewcolor = viewcolor;
    }

    /**
     * A null object leaves every field untouched. Neither branch resets the fields of the other
     * shape, so values from an earlier parse on the same instance persist.
     */
    public void parse(JSONObject jsonObject, boolean isSplash , boolean isGrowUp, boolean isUserTask, boolean isVipBuyPage) {
        if (jsonObject != null) {
            if (isSplash || isGrowUp || isUserTask || isVipBuyPage) {
                //广告组数据
                planId = jsonObject.optLong("plan_id");
                // The opt readers return "" or 0 for missing keys instead of throwing.
                jumpto = jsonObject.optString("jumpto");
                planName = jsonObject.optString("plan_name");
                JSONArray jsonArray = jsonObject.optJSONArray("resources");
                // The list is replaced only when the array is non-empty; with a missing or empty
                // array, an earlier list stays in place.
                if (jsonArray != null && jsonArray.length() > 0) {
                    mAdResourceModelList = new ArrayList<>();
                    AdvertiseResourceModel advertiseResourceModel = new AdvertiseResourceModel();
                    // optJSONObject gives null when element 0 is not an object, and
                    // parseAdResource then returns early, leaving a resource whose fields keep
                    // their default values.
                    advertiseResourceModel.parseAdResource(jsonArray.optJSONObject(0));
                    mAdResourceModelList.add(advertiseResourceModel);
                }
            }else {
                try {
                    url = jsonObject.optString("url");
                    route = jsonObject.optString("route");
                    id = jsonObject.optInt("id");
                    name = jsonObject.optString("name");
                    icontype = jsonObject.optInt("icontype");
                    text = jsonObject.optString("text");
                    buttontext = jsonObject.optString("buttontext");
                    textcolor = jsonObject.optString("textcolor");
                    buttoncolor = jsonObject.optString("buttoncolor");
                    // A missing key yields false.
                    report = jsonObject.optBoolean("report");
                    location = jsonObject.optString("location");
                    viewcolor = jsonObject.optString("viewcolor");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
