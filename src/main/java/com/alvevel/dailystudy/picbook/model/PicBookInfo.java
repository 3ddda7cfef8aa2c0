/*
 * Book metadata mapped by Gson, with several fields renamed, such as difficulty to level and
 * introduction to desc.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicBookInfo implements Serializable {
    /**
     * Values that BookDetailResponse.hasLearnLink looks for inside learnLink.
     */
    public static final int LEARN_LINK_KEY_EXPLAIN = 1;
    public static final int LEARN_LINK_KEY_LISTENER = 2;
    public static final int LEARN_LINK_KEY_RECORD = 3;
    public static final int LEARN_LINK_KEY_EXPAND = 4;

    @SerializedName("bookid")
    public long bookId;
    @SerializedName("cover")
    public Cover cover;
    @SerializedName("paytype")
    public int paytype;
    @SerializedName("title")
    public String title;
    @SerializedName("difficulty")
    public int level;
    @SerializedName("introduction")
    public String desc;
    @SerializedName("difficultyname")
    public String levelName;
    @SerializedName("learnlink")
    public int[] learnLink;

    /**
     * Only paytype 2 counts as VIP; any other value, including the default 0, gives false.
     */
    public boolean isVip() {
        return paytype == 2;
    }
}
