/*
 * Keeps resume records (path, upload id, block size, index) so an interrupted block upload can
 * continue, and persists the whole list as JSON {"list":[...]} in a file. The list is loaded once
 * in the constructor. After that, every add, remove or index update rewrites the entire file
 * synchronously. Records are keyed by file path with at most one per path as maintained by
 * addUnit. The public methods are synchronized on the manager, so concurrent uploads sharing one
 * manager do not interleave list changes.
 */
package com.obvalia.network.largefileupload;

import android.content.Context;

import app.util.FileUtils;
import app.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedFileInfoRecordManager {
    private ArrayList<ResumeUnit> mResumeList = new ArrayList<ResumeUnit>();
    private Context mAppContext;

    private static final String kCharEncoding = "utf-8";
    private static final String kDefaultFileName = "file_upload_resume.dat";
    private String mSavedFile;
    private String getDefaultSavedFileName() {
        return StoragePaths.getInstance().getDataDir()+kDefaultFileName;
    }

    private void loadFromStorage() {
        File file       = new File(mSavedFile);
        // If the file cannot be read into a JSON object, the list simply starts empty.
        JSONObject json = FileUtils.readJsonObject(file, kCharEncoding);
        if (json != null) {
            JSONArray array = json.optJSONArray("list");
            for(int i = 0; i < array.length(); i ++ ) {
                JSONObject object = array.optJSONObject(i);
                ResumeUnit unit  = new ResumeUnit();
                unit.uploadId    = object.optLong("uploadId");
                unit.path        = object.optString("path");
                unit.bsize       = object.optInt("bsize");
                unit.index       = object.optInt("index");
                mResumeList.add(unit);
            }
        }
    }

    /**
     * Rewrites the complete list each time rather than appending, so the file always mirrors
     * mResumeList. A JSONException only prints a stack trace and leaves the file as it was.
     */
    private void saveToStorage(){
        File file       = new File(mSavedFile);
        try {
            JSONArray array = new JSONArray();
            for (ResumeUnit item : mResumeList) {
                JSONObject object = new JSONObject();
                object.put("path", item.path);
                object.put("uploadId", item.uploadId);
                object.put("bsize", item.bsize);
                object.put("index", item.index);
                array.put(object);
            }
            JSONObject resume = new JSONObject();
            resume.put("list", array);
            FileUtils.writeJsonObject(resume, file, kCharEncoding);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class ResumeUnit {
        public String path;
        public long uploadId;
        public int index;
        public int bsize;
    }

    public synchronized void addUnit(ResumeUnit resumeUnit) {
        //同一路径只保留最新的一条记录
        for ( ResumeUnit item : mResumeList ){
            if(resumeUnit.path.equals(item.path) ){
                mResumeList.remove(item);
                break;
            }
        }
        mResumeList.add(resumeUnit);
        saveToStorage();
    }

    /**
     * Returns the stored instance itself, not a copy; changing its fields reaches the file only on
     * the next save triggered by another method.
     */
    public synchronized ResumeUnit getResumeUnitBy(String path) {
        for (ResumeUnit item : mResumeList) {
            if (item.path.equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Does nothing and writes nothing when no record has this path.
     */
    public   synchronized void removeUnitBy(String path) {
        for (ResumeUnit item : mResumeList) {
            if (path.equals(item.path)) {
                mResumeList.remove(item);
                saveToStorage();
                break;
            }
        }
    }

    /**
     * Updates the stored record in place and saves. It is a no-op when the path has no record, so
     * addUnit must come first.
     */
    public   synchronized  void updateIndexBy(String path, int index) {
        for (ResumeUnit item : mResumeList) {
            if (path.equals(item.path)) {
                item.index = index;
                saveToStorage();
                break;
            }
        }
    }
    //使用默认的记录文件
    public UploadedFileInfoRecordManager(Context context) {
        // The application context is kept instead of the given one so the manager does not hold an
        // Activity.
        mAppContext = context.getApplicationContext();
        mSavedFile = getDefaultSavedFileName();
        loadFromStorage();
    }
    //使用指定的记录文件路径
    public UploadedFileInfoRecordManager(Context context, String savedFile) {
        mAppContext = context.getApplicationContext();
        mSavedFile = savedFile;
        loadFromStorage();
    }
}
