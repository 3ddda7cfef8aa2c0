/*
 * Holds a user's recent readings in memory and persists them as a JSON array in a per-user file in
 * the cache directory. The constructor loads the file right away. `saveToFile` writes back
 * whatever the shared list holds at that moment.
 */
package com.obvalia.daltenix.main.controller;

import com.alvevel.business.util.JsonConvertUtils;
import com.google.gson.Gson;
import com.obvalia.daltenix.main.model.RecentReadingInfo;

import app.util.FileUtils;
import app.util.StoragePaths;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentReadingStore {

    /**
     * The live list returned to callers. Changes made through `getReadings` are what `saveToFile`
     * writes.
     */
    private LinkedList readings;

    private Gson gson;

    private String filePath;

    public RecentReadingStore(long userId) {
        // One file per user, for example "Recent_Reading_42.bat" under the cache directory for
        // user 42.
        this.filePath = StoragePaths.getInstance().getCacheDir() + "Recent_Reading_" + userId + ".bat";
        gson = new Gson();
        readings = loadFromFile();
    }

    public LinkedList getReadings() {
        return readings;
    }

    /**
     * Always starts from a new empty list. If the file text cannot be parsed, the exception is
     * printed and the list stays empty instead of failing.
     */
    public LinkedList loadFromFile() {
        String jssonFile = FileUtils.readFileText(new File(filePath), "utf-8");
        readings = new LinkedList();
        try {
            List models = JsonConvertUtils.fromJsonToList(jssonFile, RecentReadingInfo.class);

            if (null != models) {
                readings.addAll(models);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readings;
    }

    public void saveToFile() {
        try {
            // Converts Gson's output into a `JSONArray` so the file utility can write it. A
            // conversion error is only printed and the file is left unchanged.
            JSONArray array = new JSONArray(gson.toJson(readings));
            FileUtils.writeJsonArray(array, new File(filePath), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
