/*
 * Gson model for the end of a picture book, holding a time and the book's vocabulary. The plain
 * Info class carries the summary numbers that other code fills by hand.
 */
package com.obvalia.daltenix.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicBookEndInfo implements Serializable {

    @SerializedName(value = "time")
    public int time;

    @SerializedName(value="bookinfo")
    public BookInfo bookinfo;


    public static class BookInfo implements Serializable {
        @SerializedName(value = "vocabulary")
        public int vocabulary;
    }

    /**
     * Not Gson-annotated. PicBookListenEndResponse.getInfo fills time, words and shellNum, and
     * leaves score at 0.
     */
    public static class Info implements Serializable {
        public int time;
        public int shellNum;
        public int words;
        public int score;
    }
}
