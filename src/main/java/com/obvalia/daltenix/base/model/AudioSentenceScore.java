/*
 * Groups a sentence's total score with per-word scores for one recording. parse() reads the record
 * id, an optional totalscore object and a wordscore array into AudioScore items. Product id and
 * timestamp are never read from JSON and stay 0 unless set through their setters.
 */
package com.obvalia.daltenix.base.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 句子分析
 */
public class AudioSentenceScore {
    private AudioScore mTotalScore; //句子总分
    /**
     * The list is final and getWordScores hands out this same instance, so callers see later
     * changes made by parse or resetWordScores.
     */
    private final ArrayList<AudioScore> mWordScores = new ArrayList<>();    //单词分数
    private long mRecordId; //音频id
    private long mProductId = 0;        //产品id
    private long mTimeStamp = 0;        //录音时间戳

    public AudioScore getTotalScore() {
        return mTotalScore;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public long getmProductId() {
        return mProductId;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public List<AudioScore> getWordScores() {
        return mWordScores;
    }

    /**
     * When totalscore is absent, mTotalScore keeps its earlier value, which may be null.
     */
    public void parse(JSONObject jsonObj) {
        mRecordId = jsonObj.optLong("recordid");
        JSONObject scoreObj = jsonObj.optJSONObject("totalscore");
        if (null != scoreObj) {
            mTotalScore = new AudioScore();
            mTotalScore.parse(scoreObj);
        }
        // Word scores are appended in array order without clearing first, so parsing twice into
        // one instance doubles the list.
        JSONArray wordsObj = jsonObj.optJSONArray("wordscore");
        if (null != wordsObj && wordsObj.length() > 0) {
            final int count = wordsObj.length();
            for (int i = 0; i < count; i++) {
                JSONObject wordObj = wordsObj.optJSONObject(i);
                AudioScore item = new AudioScore();
                item.parse(wordObj);
                mWordScores.add(item);
            }
        }
    }

    public void setRecordId(long recordId) {
        this.mRecordId = recordId;
    }

    public void setTotalScore(AudioScore mTotalScore) {
        this.mTotalScore = mTotalScore;
    }

    public void setmProductId(long mProductId) {
        this.mProductId = mProductId;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * Replaces the contents in place instead of swapping the list, so references obtained earlier
     * from getWordScores see the new entries.
     */
    public void resetWordScores(List<AudioScore> wordScores) {
        mWordScores.clear();
        mWordScores.addAll(wordScores);
    }
}
