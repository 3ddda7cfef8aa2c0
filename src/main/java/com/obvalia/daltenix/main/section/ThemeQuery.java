/*
 * Defines the paged request for recommended themes: it supplies the URL suffix and turns each JSON
 * item into a new RecommendThemeModel filled by its parse method.
 */
package com.obvalia.daltenix.main.section;

import com.obvalia.daltenix.list.model.RecommendThemeModel;

import app.network.QueryRequest;

import org.json.JSONObject;

public class ThemeQuery extends QueryRequest<RecommendThemeModel> {
    @Override
    protected RecommendThemeModel parseItem(JSONObject jsonObject) {
        RecommendThemeModel model = new RecommendThemeModel();
        model.parse(jsonObject);
        return model;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/recommend/theme/list";
    }
}
