/*
 * Models a book detail payload mapped by Gson: ent carries the book info and product info, and ext
 * carries router strings, characters, price fields and finished flags. The hasExplain,
 * hasListener, hasRecord and hasExpand helpers all delegate to hasLearnLink, which scans the
 * book's learnLink array for one of the PicBookInfo key constants.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookDetailResponse {
    public BookDetailEnt ent;
    public BookDetailExt ext;

    /**
     * Returns false when ent, its bookInfo or the learnLink array is null; otherwise it scans
     * linearly, so learnLink {1, 3} gives true for key 3 and false for key 2.
     */
    public boolean hasLearnLink(int key) {
        if (ent != null && ent.bookInfo != null && ent.bookInfo.learnLink != null) {
            for (int link : ent.bookInfo.learnLink) {
                if (link == key)
                    return true;
            }
        }

        return false;
    }

    public boolean hasExplain() {
        // Tests key 1; the next three helpers test keys 2, 3 and 4 the same way.
        return hasLearnLink(PicBookInfo.LEARN_LINK_KEY_EXPLAIN);
    }

    public boolean hasListener() {
        return hasLearnLink(PicBookInfo.LEARN_LINK_KEY_LISTENER);
    }

    public boolean hasRecord() {
        return hasLearnLink(PicBookInfo.LEARN_LINK_KEY_RECORD);
    }

    public boolean hasExpand() {
        return hasLearnLink(PicBookInfo.LEARN_LINK_KEY_EXPAND);
    }

    public static class BookDetailEnt implements Serializable {
        @SerializedName("bookinfo")
        public PicBookInfo bookInfo;
        @SerializedName("productinfo")
        public PicProductInfo productInfo;
    }

    public static class BookDetailExt {
        @SerializedName("explainrouter")
        public String explainRouter;
        @SerializedName("characters")
        public List<BookCharacter> characters;
        @SerializedName("expandrouter")
        public String expandRouter;
        @SerializedName("listenrouter")
        public String listenRouter;
        @SerializedName("recordrouter")
        public String recordRouter;
        @SerializedName("iscollect")
        public boolean isCollect;
        @SerializedName("freeread")
        public boolean freeRead;

        /**
         * These four fields have no SerializedName, so Gson matches them by their exact field
         * names.
         */
        public String ebookbuyroute;
        public String ebookviproute;
        public float ebookprice;
        public String ebookpricetext;

        //已听
        @SerializedName("haslisten")
        public boolean hasFinishListen;
        //已讲解
        @SerializedName("haslistenexplain")
        public boolean hasFinishExplain;
        //已录音
        @SerializedName("hasrecord")
        public boolean hasFinishRecord;
        //已拓展
        @SerializedName("hasexpand")
        public boolean hasFinishExpand;
    }
}
