/*
 * Sends an empty JSON body to "/ugc/daltenix/theme/list/japan" and passes the result to a
 * ThemeListCallback. On success it reads data.ent.infos and parses each entry, in order, into a
 * RecommendThemeModel. A request failure passes the server's error message to onFail. A JSON error
 * passes a fixed error text instead. The class has only static members and is never instantiated.
 */
package com.obvalia.daltenix.list.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.list.model.RecommendThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThemeListServer {

    public static void fetchThemeList(final ThemeListCallback onThemeListCallback) {
        ServerHelper.post("/ugc/daltenix/theme/list/japan", new JSONObject(),
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpEngine.Result result = task.m_result;
                        if (result._succ) {
                            try {
                                List<RecommendThemeModel> themeList = new ArrayList<>();
                                // getJSONObject and getJSONArray throw JSONException when "ent" or
                                // "infos" is missing, which leads to onFail.
                                JSONObject jsonObject = task.m_result._data.getJSONObject("ent");
                                if (jsonObject != null) {
                                    JSONArray infosArray = jsonObject.getJSONArray("infos");
                                    for (int i = 0; i < infosArray.length(); i++) {
                                        JSONObject infoObr = infosArray.getJSONObject(i);
                                        RecommendThemeModel item = new RecommendThemeModel();
                                        item.parse(infoObr);
                                        themeList.add(item);
                                    }
                                }
                                // An empty "infos" array delivers an empty list rather than a
                                // failure.
                                onThemeListCallback.onThemeListArrive(themeList);
                            } catch (JSONException e) {
                                onThemeListCallback.onFail("数据加载异常");
                                e.printStackTrace();
                            }
                        } else {
                            onThemeListCallback.onFail(result.errMsg());
                        }
                    }
                });
    }

    public interface ThemeListCallback {
        void onThemeListArrive(List<RecommendThemeModel> themeList);
        void onFail(String errMsg);
    }
}
