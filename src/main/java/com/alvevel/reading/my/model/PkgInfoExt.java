/*
 * Holds a package payload for Gson: an outer record with a package block and a VIP banner block,
 * where the package has an id, a status and a list of books that each carry a cover.
 * @SerializedName maps lowercase JSON keys onto camel-case fields, and unannotated fields use
 * their Java names as keys. Every class is Serializable.
 */
package com.alvevel.reading.my.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PkgInfoExt implements Serializable {

    public PkgInfo pkginfo;
    public VipIcon vipicon;

    public static class PkgInfo implements Serializable {

        @SerializedName("pkgid")
        public long pkgId;

        /**
         * MyActivity shows the purchased-book strip only when this is 1 and pkginfo is non-null;
         * any other value hides it.
         */
        public int status;

        @SerializedName("bookinfos")
        public List<BookInfo> bookInfo;
    }

    public static class BookInfo implements Serializable {

        @SerializedName("bookid")
        public long bookId;

        public String title;

        public int color;

        public Cover cover;
        public int level;

        @SerializedName("isvip")
        public boolean isVip;
    }

    public static class Cover implements Serializable {
        public int h;
        public int w;
        public String origin;
        public String tiny;
    }

    public static class VipIcon implements Serializable {
        public String title;
        public String description;
        public String image;
        /**
         * These snake_case names are the JSON keys themselves, so no annotations are needed.
         */
        public String background_color;
        public String title_color;
        public String description_color;
        public String button_text;
        public String button_color;
        public String button_route;
    }

}
