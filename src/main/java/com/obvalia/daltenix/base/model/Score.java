/*
 * Describes one score band read from JSON: an inclusive score range, a rank, and picture, voice
 * and color strings for display.
 */
package com.obvalia.daltenix.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Score implements Serializable{
    private int maxScore;
    private int minScore;
    private int rank;
    private String mPic;
    private String mVoice;
    private String mTextColor;

    public int getMaxScore() {
        return maxScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public String getPic() {
        return mPic;
    }

    public int getRank() {
        return rank;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public String getVoice() {
        return mVoice;
    }

    public boolean isInTrueScore(int score) {
        // Both bounds are inclusive: with min 60 and max 79, 79 matches and 80 does not.
        return (score >= minScore) && (score <= maxScore);
    }

    // 喊出来
    public boolean isSpeakLouder() {
        // A rank of -1 marks this band.
        return this.rank == -1;
    }

    public void parseFromJson(JSONObject object) {
        // A null object leaves every field unchanged.
        if (null == object) {
            return;
        }
        this.rank = object.optInt("rank");
        // The JSON keys differ from the field names: "startscore" fills minScore and "endscore"
        // fills maxScore.
        this.minScore = object.optInt("startscore");
        this.maxScore = object.optInt("endscore");
        this.mPic = object.optString("picuri");
        this.mVoice = object.optString("voiceuri");
        this.mTextColor = object.optString("color");
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public void setPic(String mPic) {
        this.mPic = mPic;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setVoice(String mVoice) {
        this.mVoice = mVoice;
    }
}
