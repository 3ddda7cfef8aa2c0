/*
 * Models a reading level with its name, book count and two per-user counts. It parses from and
 * writes to JSON with the same keys, and resolves a display colour for levels 1 to 7.
 */
package com.obvalia.daltenix.base.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

import app.core.ColorIds;

import org.json.JSONObject;

public class Level implements Serializable {
    private int mLevel;
    private String mName;
    private int mBookCount;
    private long mReadCount;
    private long mListenCount;

    public static int getLevelBg(Context context, Level level) {
        return getLevelBg(context, level.getLevel());
    }

    /**
     * Levels 1 to 7 pick colors[level - 1]. Every other value, such as 0 or 8, falls back to the
     * first colour. The chosen resource id is resolved to a colour int by ContextCompat. Example:
     * level 3 uses levelColor3.
     */
    public static int getLevelBg(Context context, int level) {
        int colors[] = new int[]{ColorIds.levelColor1, ColorIds.levelColor2, ColorIds.levelColor3,
                ColorIds.levelColor4, ColorIds.levelColor5, ColorIds.levelColor6, ColorIds.levelColor7};
        int id = 0;
        switch (level) {
            case 1: {
                id = colors[0];
                break;
            }
            case 2: {
                id = colors[1];
                break;
            }
            case 3: {
                id = colors[2];
                break;
            }
            case 4: {
                id = colors[3];
                break;
            }
            case 5: {
                id = colors[4];
                break;
            }

            case 6: {
                id = colors[5];
                break;
            }
            case 7: {
                id = colors[6];
                break;
            }
            default:
                id = colors[0];
                break;
        }

        return ContextCompat.getColor(context, id);
    }

    public int getBookCount() {
        return mBookCount;
    }

    public int getLevel() {
        return mLevel;
    }

    //用户的听绘本的绘本数
    public long getListenCount() {
        return mListenCount;
    }

    public String getName() {
        return mName;
    }

    //用户的读绘本的绘本数
    public long getReadCount() {
        return mReadCount;
    }

    /**
     * Each opt call falls back to the current field value, so parse merges: keys absent from the
     * JSON keep what the object already held.
     */
    public void parse(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }
        mLevel = jsonObj.optInt("level", mLevel);
        mName = jsonObj.optString("name", mName);
        mBookCount = jsonObj.optInt("count", mBookCount);
        // The key "readcount" fills the listen count and "publishcount" fills the read count.
        // toJson writes the same pairing back, so parse(toJson()) restores the same values.
        mListenCount = jsonObj.optLong("readcount", mListenCount);
        mReadCount = jsonObj.optLong("publishcount", mReadCount);
    }


    public void setBookCount(int bookCount) {
        this.mBookCount = bookCount;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setListenCount(long listenCount) {
        this.mListenCount = listenCount;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setReadCount(long readCount) {
        this.mReadCount = readCount;
    }


    /**
     * Writes the same keys that parse reads. Any exception during a put is swallowed, and the
     * object is returned with whatever was written so far.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", mLevel);
            jsonObject.put("name", mName);
            jsonObject.put("count", mBookCount);
            jsonObject.put("readcount", mListenCount);
            jsonObject.put("publishcount", mReadCount);
        }catch (Exception e) {

        }
        return jsonObject;
    }
}
