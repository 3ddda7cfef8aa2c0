/*
 * Holds one file block's path, index and byte size, and round-trips it through JSON with the keys
 * "path", "index" and "blockSize". fromJson returns null when any key is missing or has the wrong
 * type, and toJson returns null if a put fails, so callers must handle null on both sides.
 */
package com.obvalia.network.largefileupload;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件块对象
 *
 * 这里增加了两个功能
 *  1.标注这个块是哪个文件的？
 *  2.块的size有可能比BlockConfig小（比如最后一片，它总是小于或者等于BlockConfig大小）
 *    BlockConfig比如是服务器当前最大接收的block大小提供的。
 */
public class Block {
    private int mIndex;//块id
    private int mBlockSize;//块大小
    private String mPath;//哪个文件？

    public Block(String path, int index, int blockSize) {
        mPath = path;
        mIndex = index;
        mBlockSize = blockSize;
    }

    public static Block fromJson(JSONObject json) {
        try {
            String path  = json.getString("path");
            int index   = json.getInt("index");
            int size    = json.getInt("blockSize");
            return new Block(path, index, size);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
            return null;
        }
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getPath() {
        return mPath;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", mPath);
            json.put("index", mIndex);
            json.put("blockSize", mBlockSize);
            return json;
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
            return null;
        }
    }
}
