/*
 * Holds one account's recent-reading list in memory and mirrors it to a JSON file in the app data
 * directory, named after the account id. The constructor loads the file once. Callers change the
 * list returned by getList and then call saveToFile to write it back.
 */
package com.obvalia.daltenix.main.section;

import com.alvevel.business.util.JsonConvertUtils;
import com.google.gson.Gson;
import com.obvalia.daltenix.main.model.RecentReadingInfo;
import com.obvalia.utils.FileUtil;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentReadingStorage {
    private LinkedList<RecentReadingInfo> list;
    private String filePath;
    private Gson gson;

    public RecentReadingStorage(long accountId) {
        filePath = PathManager.instance().getDataDir() + "Recent_Reading_" + accountId + ".bat";
        gson = new Gson();
        list = loadFromFile();
    }

    public LinkedList<RecentReadingInfo> getList() {
        return list;
    }

    /**
     * Replaces the list field before parsing. If fromJsonToList returns null or throws, the list
     * stays empty, and the exception is printed, not rethrown.
     */
    public LinkedList<RecentReadingInfo> loadFromFile() {
        File file = new File(filePath);
        String content = FileUtil.readFile(file, "utf-8");
        list = new LinkedList<>();
        try {
            List<RecentReadingInfo> loadedList = JsonConvertUtils.fromJsonToList(content, RecentReadingInfo.class);
            if (loadedList != null) {
                list.addAll(loadedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void saveToFile() {
        File file = new File(filePath);
        try {
            // Serializes with Gson, then wraps the text in a JSONArray for FileUtil. A
            // JSONException is printed and not rethrown.
            JSONArray jsonArray = new JSONArray(gson.toJson(list));
            FileUtil.writeJsonArray(jsonArray, file, "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
