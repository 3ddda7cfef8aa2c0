/*
 * Gson model for a themed book module: the theme id read from parentID, a colour string, and a
 * list of books whose ids come from relationId.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataInfoBooks {
    @SerializedName("parentID")
    public long themeId;
    public String routeColor;
    public List<BookItem> list;

    public static class BookItem {
        public String icon;
        @SerializedName("relationId")
        public long bookId;
        public String title;
        public String level;
        public boolean isVip;
    }
}
