/*
 * Paged book search by keyword, built on QueryList: the keyword is sent as key to the book search
 * endpoint and each item becomes a DalteNix. The levels list in the response extension becomes a
 * lookup that parseItem uses to attach a Level to items.
 */
package com.obvalia.daltenix.perusal.controller;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alvevel.business.server.QueryList;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixSearchList extends QueryList {
    /**
     * Keyed by the int level field. It is never cleared, so a later response overwrites matching
     * level numbers and keeps the rest.
     */
    private final SparseArray levelMap = new SparseArray();
    private boolean firstRefresh = true;
    private String keyword;

    public DalteNixSearchList(String keyword) {
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.putOpt("key", this.keyword);
    }

    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/search/list";
    }

    protected void parseExtension(JSONObject ext) {
        super.parseExtension(ext);
        JSONArray array = ext.optJSONArray("levels");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject levelJson = array.optJSONObject(i);
                if (levelJson != null) {
                    Level level = new Level();
                    level.parse(levelJson);
                    levelMap.put(levelJson.optInt("level"), level);
                }
            }
        }
    }

    /**
     * The first call fetches only when the keyword is non-empty, and it clears the flag either
     * way. For example, built with "", the first refresh sends nothing, but after
     * setKeyword("cat") the next refresh queries.
     */
    public void refresh() {
        if (firstRefresh) {
            if (!TextUtils.isEmpty(keyword)) {
                super.refresh();
            }
            firstRefresh = false;
        } else {
            super.refresh();
        }
    }

    protected DalteNix parseItem(JSONObject itemJson) {
        DalteNix dalteNix = new DalteNix();
        dalteNix.parse(itemJson);
        // Level info is null when no level entry with that number has been parsed.
        dalteNix.setLevelInfo((Level) this.levelMap.get(dalteNix.getLevel()));
        return dalteNix;
    }
}
