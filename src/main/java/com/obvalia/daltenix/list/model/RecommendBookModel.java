/*
 * Holds one recommended book read from a JSON object. parse fills the scalar fields, using
 * defaults for absent keys, and builds a nested Cover that holds image URLs and a pixel size. The
 * getters and setters only expose these fields, so values come either from parse or from direct
 * setter calls.
 */
package com.obvalia.daltenix.list.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBookModel {

    private long bookId;
    private boolean isVip;
    private boolean isRead;
    private boolean isPub;
    private int themeId;
    private String color;
    private int difficulty;
    private Cover cover;

    public long getBookId() {
        return bookId;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isPub() {
        return isPub;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getColor() {
        return color;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public Cover getCover() {
        return cover;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setPub(boolean pub) {
        isPub = pub;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }


    /**
     * Overwrites every field. A missing or unreadable key falls back to its default, so an absent
     * bookid gives 0 and an absent color gives "#000000".
     */
    public void parse(JSONObject jsonObject){
        bookId = jsonObject.optLong("bookid", 0);
        isVip = jsonObject.optBoolean("isvip", false);
        isRead = jsonObject.optBoolean("isread", false);
        isPub = jsonObject.optBoolean("ispub", false);
        themeId = jsonObject.optInt("themeid", 0);
        color = jsonObject.optString("color", "#000000");
        difficulty = jsonObject.optInt("difficulty", 0);
        // A Cover is always created, even when the "cover" key is absent. getJSONObject then
        // throws, the exception is only printed, and the Cover keeps its unset fields, so tiny and
        // origin stay null rather than empty.
        cover = new Cover();
        try {
            cover.parse(jsonObject.getJSONObject("cover"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static class Cover {

        public String tiny;
        public String origin;
        public int w;
        public int h;


        /**
         * Missing URLs become empty strings, while w and h fall back to 0.
         */
        public void parse(JSONObject jsonObject){
            tiny = jsonObject.optString("tiny", "");
            origin = jsonObject.optString("origin", "");
            w = jsonObject.optInt("w");
            h = jsonObject.optInt("h");
        }

    }

}
