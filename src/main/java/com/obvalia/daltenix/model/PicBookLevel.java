package com.obvalia.daltenix.model;

/**
 * One level of the daily study plan, read by Gson from the "levellist" items ("level", "title").
 */
public class PicBookLevel {
    private int level;
    private String title;

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }
}
