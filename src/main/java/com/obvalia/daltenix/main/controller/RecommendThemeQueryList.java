package com.obvalia.daltenix.main.controller;

import com.alvevel.business.server.QueryList;
import com.obvalia.daltenix.list.model.RecommendThemeModel;

import org.json.JSONObject;

/**
 * Query list for recommended themes: it requests the theme-list endpoint suffix and parses each
 * JSON item into a `RecommendThemeModel`. Subclasses supply the rest of the query behavior.
 */
public abstract class RecommendThemeQueryList extends QueryList {

    @Override
    protected RecommendThemeModel parseItem(JSONObject js) {
        RecommendThemeModel model = new RecommendThemeModel();
        model.parse(js);
        return model;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/recommend/theme/list";
    }
}
