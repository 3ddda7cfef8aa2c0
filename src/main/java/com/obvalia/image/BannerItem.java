/*
 * Holds one banner record with ids, ceiling and floor values, texts, picture paths, a small
 * picture's size, a status and a route. parse fills it from an org.json object, and toJson writes
 * the same keys back. The Gson annotations map each field to those same key names.
 */
package com.obvalia.image;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("ceiling")
    private long ceiling;
    @SerializedName("floor")
    private long floor;
    @SerializedName("title")
    private String title;
    @SerializedName("pic")
    private String pic;
    @SerializedName("text")
    private String text;
    @SerializedName("status")
    private int status;
    @SerializedName("pictiny")
    private String pictiny;
    @SerializedName("pictiny_width")
    private int pictinyWidth;
    @SerializedName("pictiny_height")
    private int pictinyHeight;
    @SerializedName("route")
    private String route;

    public BannerItem parse(JSONObject src_) {
        // A null source leaves every field as it was and still returns this, so calls can be
        // chained.
        if (null == src_) {
            return this;
        }

        // Absent keys fall back to the org.json defaults: 0 for the numbers and an empty string
        // for the texts, so after parse no string field is null.
        id = src_.optLong("id");
        ceiling = src_.optLong("ceiling");
        floor = src_.optLong("floor");
        title = src_.optString("title");
        text = src_.optString("text");
        pic = src_.optString("pic");
        status = src_.optInt("status", 0);
        pictiny = src_.optString("pictiny");
        pictinyWidth = src_.optInt("pictiny_width", 0);
        pictinyHeight = src_.optInt("pictiny_height", 0);
        route = src_.optString("route");

        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("ceiling", ceiling);
            json.put("floor", floor);
            // A null string field, as on a freshly constructed item, makes put drop that key
            // instead of writing a value.
            json.put("title", title);
            json.put("text", text);
            json.put("pic", pic);
            json.put("status", status);
            json.put("pictiny", pictiny);
            json.put("pictiny_width", pictinyWidth);
            json.put("pictiny_height", pictinyHeight);
            json.put("route", route);
        } catch (JSONException e) {
            // Any JSONException makes the method return null rather than a partly filled object,
            // so callers must check the result.
            return null;
        }
        return json;
    }
}
