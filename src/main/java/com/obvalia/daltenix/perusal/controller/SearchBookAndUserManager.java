/*
 * Runs a combined search for users and books with one POST and reports back through a
 * SearchListener. The reply callback builds a SearchResult from three parts of the response:
 * ent.users.items become UserInfo entries, ent.books.items become DalteNix entries, and ext.levels
 * fills a map from level number to Level. The last started request is kept statically so
 * cancelSearch can stop it.
 */
package com.obvalia.daltenix.perusal.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchBookAndUserManager {
    /**
     * Overwritten by each new search; only cancelSearch cancels and clears it.
     */
    private static PostTask currentTask;

    public static void searchBooksAndUsers(String keyword, final SearchListener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("key", keyword);
        } catch (Exception e) {
            // If the keyword cannot be put, no request is sent and the listener is never called.
            return;
        }
        currentTask = ServerHelper.post("/account/search/daltenix/combine", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // With a null listener, the reply is dropped without parsing.
                if (result._succ) {
                    if (listener != null) {
                        SearchResult searchResult = new SearchResult();
                        JSONObject ent = task.m_result._data.optJSONObject("ent");
                        if (ent != null) {
                            JSONObject userJson = ent.optJSONObject("users");
                            if (userJson != null) {
                                JSONArray itemsJson = userJson.optJSONArray("items");
                                // Null entries and a missing items array are skipped, so absent
                                // users give an empty list rather than an error.
                                for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
                                    JSONObject o = itemsJson.optJSONObject(i);
                                    if (o != null) {
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.parse(o);
                                        searchResult.getUsers().add(userInfo);
                                    }
                                }
                            }
                            JSONObject bookJson = ent.optJSONObject("books");
                            if (bookJson != null) {
                                JSONArray itemsJson = bookJson.optJSONArray("items");
                                for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
                                    JSONObject o = itemsJson.optJSONObject(i);
                                    if (o != null) {
                                        DalteNix dalteNix = new DalteNix();
                                        dalteNix.parse(o);
                                        searchResult.getBooks().add(dalteNix);
                                    }
                                }
                            }
                        }

                        // Unlike in DalteNixSearchList, books parsed here get no Level attached,
                        // so callers look the level up in getLevels by its number. When a level
                        // number repeats, the last entry wins.
                        JSONObject ext = task.m_result._data.optJSONObject("ext");
                        if (ext != null) {
                            JSONArray array = ext.optJSONArray("levels");
                            if (array != null) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject levelJson = array.optJSONObject(i);
                                    if (levelJson != null) {
                                        Level level = new Level();
                                        level.parse(levelJson);
                                        searchResult.getLevels().put(levelJson.optInt("level"), level);
                                    }
                                }
                            }
                        }
                        // Called on every successful reply, even when all three collections are
                        // empty.
                        listener.onSearchResult(searchResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onSearchError(result.errMsg());
                    }
                }
            }
        });
    }

    /**
     * With no tracked search, this does nothing.
     */
    public static void cancelSearch() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    public interface SearchListener {
        void onSearchResult(SearchResult result);

        void onSearchError(String msg);
    }
}
