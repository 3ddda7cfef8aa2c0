/*
 * Serializable model of one theme row in the VIP book list, filled from JSON by parse and read
 * through getters; its book list holds one DalteNix per "booklist" entry.
 */
package com.obvalia.daltenix.vip.model;

import com.obvalia.daltenix.base.model.DalteNix;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipBookThemeInfo implements Serializable {
    private ArrayList<DalteNix> mBooks = new ArrayList<>();
    private String mName;
    private String mLogoUrl;
    private String secondTitle;
    private long mTopicId;
    private String mOffcialPic;
    private String mOffcialRoute;
    private boolean mIsVip;
    private String mVipRoute;

    public void parse(JSONObject object) {
        // A null object leaves every field as it was.
        if (object != null) {
            // Missing string keys become "" via optString, missing numbers 0, and missing booleans
            // false.
            secondTitle = object.optString("secondtitle");
            mTopicId = object.optLong("topicid");
            mIsVip = object.optBoolean("isvip");
            mName = object.optString("name");
            mVipRoute = object.optString("viproute");
            // The picture comes from the "officialpicv2" key.
            mOffcialPic = object.optString("officialpicv2");
            mOffcialRoute = object.optString("officialroute");
            mLogoUrl = object.optString("logourl");
            // Clearing first makes a second parse replace the books rather than append to them.
            mBooks.clear();
            JSONArray bookList = object.optJSONArray("booklist");
            if (null != bookList) {
                for (int i = 0; i < bookList.length(); i++) {
                    DalteNix book = new DalteNix();
                    // Each entry goes straight to DalteNix.parse, even when it is not a JSON
                    // object and optJSONObject yields null.
                    book.parse(bookList.optJSONObject(i));
                    mBooks.add(book);
                }
            }
        }
    }

    public ArrayList<DalteNix> getBooks() {
        // Returns the live list, so changes made by callers show up here.
        return mBooks;
    }

    public String getName() {
        return mName;
    }

    public String getOffcialPic() {
        return mOffcialPic;
    }

    public String getOffcialRoute() {
        return mOffcialRoute;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public String getVipRoute() {
        return mVipRoute;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public String getmLogoUrl() {
        return mLogoUrl;
    }
}
