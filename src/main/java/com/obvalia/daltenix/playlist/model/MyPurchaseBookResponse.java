/*
 * Gson shape of a purchased-package reply. ent holds pkginfo, which carries the package id, a
 * status and a list of books, and each book has a cover with width, height and two image URLs.
 * SerializedName maps the lowercase JSON keys to camel-case fields, and unannotated fields use
 * their own names.
 */
package com.obvalia.daltenix.playlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPurchaseBookResponse {
    public MyPurchaseEnt ent;

    public static class MyPurchaseEnt {
        @SerializedName("pkginfo")
        public PurchasePkgInfo pkgInfo;
    }

    public static class PurchasePkgInfo {
        @SerializedName("pkgid")
        public long pkgId;
        public int status;
        @SerializedName("bookinfos")
        public List<BookInfo> bookInfo;
    }

    public static class BookInfo {
        @SerializedName("bookid")
        public long bookId;
        public String title;
        public int level;
        public Cover cover;
        @SerializedName("isvip")
        public boolean isVip;
    }

    public static class Cover {
        public int h;
        public int w;
        public String origin;
        public String tiny;
    }
}
