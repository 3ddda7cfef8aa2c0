/*
 * Gson model for a cartoon video module: a button's colour and title, plus video entries with
 * icon, title, url, width, height, a tag id and a tv id read from relationId.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataInfoCartoon {
    public String btnColor;
    public String btnTitle;
    public List<CartoonItem> list;

    public static class CartoonItem {
        public String icon;
        public String title;
        public String url;
        public int width;
        public int height;
        @SerializedName("relationId")
        public long tvId;
        public long tagId;
    }
}
