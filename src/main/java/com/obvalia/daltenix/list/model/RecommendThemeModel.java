/*
 * Holds one recommendation theme parsed from JSON: its pictures, paging offset, book count, id,
 * title, color and the books in it. parse fills the fields and turns each element of the
 * "bookinfos" array into a RecommendBookModel, in array order.
 */
package com.obvalia.daltenix.list.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendThemeModel {

    private String pic;
    private String pic2;
    /**
     * offset and isSelect are public so callers can change them directly; parse overwrites offset
     * but never touches isSelect.
     */
    public int offset;
    private int amount;//图书数量
    private int themeId;
    private String title;
    private String color;

    public boolean isSelect;

    private List<RecommendBookModel> bookinfos;

    public String getPic() {
        return pic;
    }

    public String getPic2() {
        return pic2;
    }

    public int getOffset() {
        return offset;
    }

    public int getAmount() { return amount; }

    public int getThemeid() { return themeId; }

    public String getTitle() { return title; }

    public String getColor() { return color; }


    public List<RecommendBookModel> getBookinfos() {
        return bookinfos;
    }

    /**
     * A null object returns at once and leaves every field as it was.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        pic = jsonObject.optString("pic", "");
        pic2 = jsonObject.optString("pic2", "");
        offset = jsonObject.optInt("offset", 0);
        amount = jsonObject.optInt("amount", 0);
        // An absent theme id becomes -1 here, whereas the book model uses 0.
        themeId = jsonObject.optInt("themeid", -1);
        color = jsonObject.optString("color", "#000000");
        title = jsonObject.optString("title", "");

        JSONArray array = jsonObject.optJSONArray("bookinfos");
        int size = 0;
        if (array != null) {
            size = array.length();
        }

        // The list is created only when the array has at least one element. With no array or an
        // empty one, getBookinfos returns null on a fresh object, or otherwise the list kept from
        // an earlier parse.
        if (size > 0) {
            bookinfos = new ArrayList<>();
        }

        for (int i = 0; i < size; i++) {
            RecommendBookModel item = new RecommendBookModel();
            item.parse(array.optJSONObject(i));
            bookinfos.add(item);
        }
    }

    @Override
    protected RecommendThemeModel clone() throws CloneNotSupportedException {
        return new RecommendThemeModel();
    }
}
