/*
 * Holds one pronunciation score entry, either a whole sentence or a single word, with its text,
 * score, rank, position and time span. parse() fills it from server JSON.
 */
package com.obvalia.daltenix.base.model;

import org.json.JSONObject;

public class AudioScore {
    private int mScore;			//评分
    private int mRank; 			//读音等级
    private String mContent; 	//单词英文
    private int mIndex; 		//索引
    /**
     * Holds the value after parse() has scaled it by 10.
     */
    private int mStartts; 		//开始毫秒数
    private int mEndts; 		//结束毫秒数

    public int getScore() {
        return mScore;
    }
    public int getRank() {
        return mRank;
    }
    public String getContent() {
        return mContent;
    }
    public int getIndex() {
        return mIndex;
    }
    public int getStartts() {
        return mStartts;
    }
    public int getEndts() {
        return mEndts;
    }


    /**
     * Setters store their values unscaled. Values passed to setStartts and setEndts must already
     * be in the unit parse() produces.
     */
    public void setScore(int score) {
        mScore = score;
    }
    public void setRank(int rank) {
        mRank = rank;
    }
    public void setContent(String content) {
        mContent = content;
    }
    public void setIndex(int index) {
        mIndex = index;
    }
    public void setStartts(int startts) {
        mStartts = startts;
    }
    public void setEndts(int endts) {
        mEndts = endts;
    }


    /**
     * Missing keys become 0 or an empty string.
     */
    public void parse(JSONObject jsonObj) {
        mContent = jsonObj.optString("content");
        mScore = jsonObj.optInt("score");
        mRank = jsonObj.optInt("rank");
        mIndex = jsonObj.optInt("index");
        // Example: startts 35 becomes 350 and endts 120 becomes 1200.
        mStartts = jsonObj.optInt("startts") * 10;	// server 返回的只能精确到10ms
        mEndts = jsonObj.optInt("endts") * 10;
    }
}
