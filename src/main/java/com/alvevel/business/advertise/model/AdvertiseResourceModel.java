/*
 * Holds one ad resource (image url, size, type, device, text) as public fields, filled from a JSON
 * object by parseAdResource; AdvertiseBaseModel creates one for the first entry of a "resources"
 * array.
 */
package com.alvevel.business.advertise.model;

import org.json.JSONObject;

public class AdvertiseResourceModel {

    /** 广告资源id */
    public long id;

    /** created time 创建时间 */
    public long ct;

    /** update time 上次更新时间 */
    public long ut;

    /** 资源url */
    public String url;

    /** 广告组id */
    public long groupid;

    /** 内容文字 */
    public String text;

    /** 广告类型 */
    public String types;

    /** 图片高度 */
    public int height;

    /** 图片宽度 */
    public int width;

    /** 设备型号 */
    public String device;

    public String screen;

    // 属性名
    public String attrName;

    /**
     * A null object returns early with every field unchanged; missing keys become 0 or "" through
     * the opt readers.
     */
    public void parseAdResource(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        ct = json.optLong("ct");
        ut = json.optLong("ut");
        url = json.optString("url");
        groupid = json.optLong("groupid");
        types = json.optString("types");
        height = json.optInt("height");
        width = json.optInt("width");
        device = json.optString("device");
        screen = json.optString("screen");
        // The JSON key is "attr_name", unlike the field name.
        attrName = json.optString("attr_name");
        text = json.optString("text");
    }
}
