/*
 * Serializable record of one recently read book, with listen and record progress counts and the
 * study time. Gson maps each field to a one-letter JSON key through SerializedName. Renaming a
 * Java field keeps the JSON format, but changing a key stops existing JSON for that field from
 * matching. preMode holds one of the MODE_ constants.
 */
package com.obvalia.daltenix.main.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentReadingInfo implements Serializable {

    // 听读模式
    public static final int MODE_LISTENER = 1;
    // 跟读模式
    public static final int MODE_READ = 2;
    // 闯关模式
    public static final int MODE_CHALLENGE = 3;

    // ID
    @SerializedName("a")
    public long bookId;

    // VIP
    @SerializedName("b")
    public boolean isVip;

    // 年级类型
    @SerializedName("c")
    public int difficulty;

    // 封面颜色
    @SerializedName("d")
    public String color;

    // 封面
    @SerializedName("e")
    public String coverTiny;

    // 模式
    @SerializedName("f")
    public int preMode;

    // 听读句子数
    @SerializedName("g")
    public int listenerNum;

    // 总句子数
    @SerializedName("h")
    public int totalListenerNum;

    // 录音句子数
    @SerializedName("i")
    public int recordNum;

    // 总录音句子数
    @SerializedName("j")
    public int totalRecordNum;

    // 学习时长
    @SerializedName("k")
    public long timeSpan;

    public RecentReadingInfo() {
    }

    /**
     * Only the id is set; the other fields keep Java defaults of zero, false and null.
     */
    public RecentReadingInfo(long bookId) {
        this.bookId = bookId;
    }

}
