/*
 * Nests a purchased package payload: ent.pkgInfo holds the package id, status and book list, with
 * each book carrying its id, title, level, VIP flag and cover.
 */
package com.alvevel.dailystudy.picbook.model;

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
        @SerializedName("bookinfos")
        public List<BookInfo> bookInfo;
        public int status;
    }

    public static class BookInfo {
        @SerializedName("bookid")
        public long bookId;
        public Cover cover;
        @SerializedName("isvip")
        public boolean isVip;
        public String title;
        public int level;
    }

    /**
     * Inside this class, the name Cover resolves to this nested type rather than the package-level
     * Cover, so BookInfo.cover uses this one.
     */
    public static class Cover {
        public int w;
        public int h;
        public String origin;
        public String tiny;
    }
}
