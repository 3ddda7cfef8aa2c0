/*
 * Lazily created singleton that holds the list of difficulty levels. Because useOnlineConfig
 * returns false, the constructor loads the list from the "difficulty.json" asset. It also
 * registers for online resource updates. A "difficulty" update calls useOnlineConfig and leaves
 * the list as it was.
 */
package com.obvalia.daltenix.list.controller;

import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.obvalia.daltenix.base.model.DifficultyInfo;

import app.util.AppContextHolder;
import app.util.FileUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DifficultyCache implements OnlineResourceManager.ResourceListener {

    private ArrayList<DifficultyInfo> difficulties = new ArrayList<>();

    private DifficultyCache() {
        if (!useOnlineConfig()) {
            JSONArray jsonArray = FileUtils.readAssetJsonArray(AppContextHolder.getAppContext().getAssets(),
                    "difficulty.json", "UTF-8");
            if (null != jsonArray) {
                parseDifficulties(jsonArray);
            }
        }
        OnlineResourceManager.getInstance().registerListener(this);
    }

    /**
     * Class initialization of the holder defers building the cache until the first getInstance
     * call and runs it once.
     */
    private static class DifficultyCacheHolder {
        private static final DifficultyCache INSTANCE = new DifficultyCache();
    }

    public static DifficultyCache getInstance() {
        return DifficultyCacheHolder.INSTANCE;
    }

    private boolean useOnlineConfig() {
        return false;
    }

    private void parseDifficulties(JSONArray jsonArray) {
        // Clearing first makes a re-parse replace the list rather than append to it.
        difficulties.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            DifficultyInfo info = new DifficultyInfo();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            info.parse(jsonObject);
            difficulties.add(info);
        }
    }

    @Override
    public void onResourceUpdated(String name) {
        if ("difficulty".equals(name)) {
            useOnlineConfig();
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers change the cache.
     */
    public ArrayList<DifficultyInfo> getDifficulties() {
        return difficulties;
    }
}
