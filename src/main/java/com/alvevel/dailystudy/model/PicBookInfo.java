/*
 * Serializable book record parsed by Gson, holding id, level, title, introduction text, cover and
 * a VIP flag; learnLink is an int array, and the LEARN_LINK_KEY_* constants define the codes 1 to
 * 4.
 */
package com.alvevel.dailystudy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicBookInfo implements Serializable {
    public static final int LEARN_LINK_KEY_EXPLAIN = 1;
    public static final int LEARN_LINK_KEY_LISTENER = 2;
    public static final int LEARN_LINK_KEY_RECORD = 3;
    public static final int LEARN_LINK_KEY_EXPAND = 4;

    @SerializedName("bookid")
    public long bookId;
    @SerializedName("level")
    public int level;
    @SerializedName("title")
    public String title;
    @SerializedName("introduction")
    public String desc;
    @SerializedName("cover")
    public Cover cover;
    @SerializedName("learnlink")
    public int[] learnLink;
    @SerializedName("isvip")
    public boolean isVip;
}
