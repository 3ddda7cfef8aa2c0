/*
 * Holds a theme and its books, parsed from one JSON object including the nested "booklist" array.
 */
package com.obvalia.daltenix.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInfo {

    private long mThemeId;
    private boolean mIsVip;
    private String mName;
    private String mVipRoute;
    private ArrayList<DalteNix> mBooks = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers affect this theme.
     */
    public ArrayList<DalteNix> getBooks() {
        return mBooks;
    }

    public String getName() {
        return mName;
    }

    public long getThemeId() {
        return mThemeId;
    }

    public String getVipRoute() {
        return mVipRoute;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public void parse(JSONObject object) {
        // A null object leaves every field, including the book list, unchanged.
        if (object != null) {
            mThemeId = object.optLong("themeid");
            mIsVip = object.optBoolean("isvip");
            mName = object.optString("name");
            mVipRoute = object.optString("viproute");
            // Cleared first so that parsing again replaces the books instead of appending to them.
            mBooks.clear();

            JSONArray bookList = object.optJSONArray("booklist");
            if (bookList != null) {
                for (int i = 0; i < bookList.length(); i++) {
                    DalteNix dalteNix = new DalteNix();
                    // Each entry is passed to DalteNix.parse as returned by optJSONObject, and a
                    // book is added for every entry regardless.
                    dalteNix.parse(bookList.optJSONObject(i));
                    mBooks.add(dalteNix);
                }
            }
        }
    }
}
