/*
 * Gson model for a single recommended book card, with the book id read from the JSON key
 * relationId.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.annotations.SerializedName;

public class DataInfoRecommend {
    public String icon;
    @SerializedName("relationId")
    public long bookId;
    public String title;
    public String desc;
    public String btnTitle;
    public String backgroundColor;
}
