/*
 * Holds one page of a picture book: its book and page ids, picture URL and size, text, and whether
 * the page needs recording. parse fills these from the server's page JSON. The user's recording
 * URL, the official recording URL and duration, and the two scores are not in that JSON; they are
 * set afterwards through the setters, which DalteNixPageList.parseItem does by page id and record
 * id. toJson writes the parsed fields back, plus the user's recording URL under "record". JSON
 * errors are logged and swallowed in both directions, so a page can be left partly filled.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import com.obvalia.daltenix.base.model.AudioSentenceScore;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixPage {
    
    private long mBookId;

    private long mPageId;

    private String mOriginUrl;

    private String mText;

    private String mAudioUrl;

    private String mOfficialAudioUrl;

    /**
     * Copied from the official AudioRecord's getDurationInMiss by DalteNixPageList.parseItem; it
     * stays 0 when that page has no official recording.
     */
    private long mOfficialRecordDuration;

    /**
     * Picture width and height, read from the "w" and "h" keys of the "picture" object.
     */
    private int picW;

    private int picH;

    /**
     * 当前页状态
     */
    private State mState;

    /**
     * The user's own score, found through the user's recording for this page; null when there is
     * no recording or no matching evaluation.
     */
    private AudioSentenceScore mScore;

    /**
     * For official books this is the user's own score again; for unfinished products it comes from
     * the official evaluations; otherwise null.
     */
    private AudioSentenceScore mOfficialScore;

    /**
     * parse never sets the recording URL, so this is false until setAudioUrl gives a non-empty
     * URL.
     */
    public boolean hasAudio() {
        return mAudioUrl != null && mAudioUrl.length() > 0;
    }

    /**
     * False while mState is still null, which happens when parse failed before reading "state".
     */
    public boolean needRecord() {
        return mState == State.NeedRecord;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getText() {
        return mText;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public long getPageId() {
        return mPageId;
    }

    public String getOfficialAudioUrl() {
        return mOfficialAudioUrl;
    }

    public long getOfficialRecordDuration() {
        return mOfficialRecordDuration;
    }

    /**
     * bookid, pageid, picture and its origin, h and w are required, and a missing one throws into
     * the catch. Fields read before the failure keep their values and later ones stay at their
     * defaults. For example, with no "picture" object, mOriginUrl and mText stay null and the size
     * stays 0x0. A missing "state" defaults to NeedRecord.
     */
    public void parse(JSONObject jsonObject) {
        try {
            mBookId = jsonObject.getLong("bookid");
            mPageId = jsonObject.getLong("pageid");
            mState = State.fromValue(jsonObject.optInt("state", State.NeedRecord.value()));
            JSONObject jsonObj = jsonObject.getJSONObject("picture");
            mOriginUrl = jsonObj.getString("origin");
            picH = jsonObj.getInt("h");
            picW = jsonObj.getInt("w");
            mText = jsonObject.optString("text", "");
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookid", mBookId);
            jsonObject.put("pageid", mPageId);
            jsonObject.put("state", mState.value());
            {
                JSONObject jsonImage = new JSONObject();
                jsonImage.put("origin", mOriginUrl);
                jsonImage.put("w", picW);
                jsonImage.put("h", picH);
                jsonObject.put("picture", jsonImage);
            }
            // putOpt skips null values, so a page with no recording has no "record" key.
            jsonObject.putOpt("text", mText);
            jsonObject.putOpt("record", mAudioUrl);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
        return jsonObject;
    }

    public int getPicW() {
        return picW;
    }

    public int getPicH() {
        return picH;
    }

    public AudioSentenceScore getScore() {
        return mScore;
    }

    public void setAudioUrl(String url) {
        this.mAudioUrl = url;
    }

    public void setOfficialAudioUrl(String url) {
        this.mOfficialAudioUrl = url;
    }

    public void setOfficialRecordDuration(long officialRecordDuration) {
        this.mOfficialRecordDuration = officialRecordDuration;
    }

    public void setScore(AudioSentenceScore score) {
        this.mScore = score;
    }

    public void setOfficialScore(AudioSentenceScore officialScore) {
        this.mOfficialScore = officialScore;
    }

    public AudioSentenceScore getOfficialScore() {
        return mOfficialScore;
    }

    public enum State {
        NeedRecord(0),
        NoNeedRecord(1);

        private final int mValue;

        State(int v) {
            mValue = v;
        }

        /**
         * Linear scan over both states; any unknown value, for example 5, falls back to
         * NeedRecord.
         */
        public static State fromValue(int v) {
            for (State val : State.values()) {
                if (val.mValue == v) {
                    return val;
                }
            }
            return NeedRecord;
        }

        public int value() {
            return mValue;
        }
    }
}
