/*
 * Gson model for the response to finishing a listening session. getInfo flattens the nested "ent"
 * object into a PicBookEndInfo.Info summary.
 */
package com.obvalia.daltenix.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicBookListenEndResponse implements Serializable {

    @SerializedName(value = "ent")
    public PicBookListenEndEnt ent;



    public static class PicBookListenEndEnt implements Serializable {

        @SerializedName(value = "shellnumber")
        public int shellnumber;

        @SerializedName(value = "time")
        public int time;

        @SerializedName(value = "bookinfo")
        public PicBookEndInfo.BookInfo bookinfo;


    }

    /**
     * Null-safe: a missing ent, or a missing bookinfo, yields 0 for the affected fields. words
     * comes from bookinfo.vocabulary, and score is never set, so it stays 0.
     */
    public  PicBookEndInfo.Info getInfo() {
        PicBookEndInfo.Info info = new PicBookEndInfo.Info();
        info.time = ent != null ? ent.time : 0;
        info.words = ent != null && ent.bookinfo != null ? ent.bookinfo.vocabulary : 0;
        info.shellNum = ent != null ? ent.shellnumber : 0;
        return info;
    }
}
