/*
 * Joins a list of work items with book and router lookups into flat WorkMobInfo entries. ent holds
 * the items with offset and more values, and ext holds the book infos and routers;
 * getSortedWorkInfos builds the joined list once and caches it in sortedWorkInfos.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyWorkBookResponse implements Serializable {
    public MyWorkBookEnt ent;
    public MyWorkBookExt ext;
    /**
     * Cache for getSortedWorkInfos; once set, later changes to ent or ext are not reflected.
     */
    public List<WorkMobInfo> sortedWorkInfos;

    /**
     * Entry order follows ent.items as received; no sorting is applied here.
     */
    public List<WorkMobInfo> getSortedWorkInfos() {
        if (sortedWorkInfos == null) {
            sortedWorkInfos = new ArrayList<>();
            // If ent, items, ext, bookInfos or routers is null, the cached list stays empty rather
            // than null.
            if (ent != null && ent.items != null && ext != null && ext.bookInfos != null && ext.routers != null) {
                for (MyWorkItem item : ent.items) {
                    WorkMobInfo info = new WorkMobInfo();
                    // Added before filling, so every item yields an entry; book or router stays
                    // null when nothing matches.
                    sortedWorkInfos.add(info);
                    info.productid = item.productid;
                    info.state = item.state;
                    info.score = item.score;
                    info.publishtime = item.publishtime;
                    // The first book whose id equals the item's bookid wins; every item rescans
                    // the full list, so n items and m books cost up to n times m comparisons.
                    for (PicBookInfo bookInfo : ext.bookInfos) {
                        if (item.bookid == bookInfo.bookId) {
                            info.book = bookInfo;
                            break;
                        }
                    }
                    for (RouterInfo routerInfo : ext.routers) {
                        if (item.productid == routerInfo.productid) {
                            info.router = routerInfo.router;
                            break;
                        }
                    }
                }
            }
        }
        return sortedWorkInfos;
    }

    public static class RouterInfo implements Serializable {
        public long productid;
        public long bookid;
        public String router;
    }

    public static class WorkMobInfo implements Serializable {
        public PicBookInfo book;
        public long productid;
        public int state;
        public String router;
        public int score;
        public long publishtime;
    }

    public static class MyWorkBookEnt implements Serializable {
        public List<MyWorkItem> items;
        public long offset;
        public boolean more;
    }

    public static class MyWorkBookExt implements Serializable {
        @SerializedName("bookinfos")
        public List<PicBookInfo> bookInfos;
        public List<RouterInfo> routers;
    }

    public static class MyWorkItem implements Serializable {
        public long productid;
        public long bookid;
        public int state;
        public int score;
        public long publishtime;
    }
}
