/*
 * Holds the lyrics for one audio item and returns them as plain text.
 */
package com.obvalia.daltenix.playlist.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class LyricInfo {
    public long mAudioId;
    public long mAudioType;
    public String mLyric;

    public long getAudioId() {
        return mAudioId;
    }

    public long getAudioType() {
        return mAudioType;
    }

    /**
     * Null or empty lyrics give an empty string. Otherwise every bracketed tag is stripped and
     * then blank lines are dropped: "[00:01]Hi\n[00:02]\nYo" becomes "Hi\n\nYo" and then "Hi\nYo".
     */
    public String getLyric() {
        if (!TextUtils.isEmpty(mLyric)){
            return mLyric.replaceAll("\\[.*?\\]", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "");
        }else {
            return "";
        }
    }

    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mAudioId = jsonObject.optLong("audioid");
        mAudioType = jsonObject.optLong("audiotype");
        mLyric = jsonObject.optString("lyric");
    }
}
