/*
 * Holds the share and challenge text read from one JSON object, plus a picture-book end info and
 * an undo page id and number, which are set separately. isValid decides whether sharing data is
 * usable.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.text.TextUtils;

import com.obvalia.daltenix.base.model.PicBookEndInfo;

import org.json.JSONObject;

public class PublicShareModel {
    /**
     * Requires cover, description, URL and title; before parse all are null, so this returns
     * false.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(mShareCover)
                || TextUtils.isEmpty(mShareDesc)
                || TextUtils.isEmpty(mShareUrl)
                || TextUtils.isEmpty(mShareTitle));
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareDesc() {
        return mShareDesc;
    }

    public String getShareCover() {
        return mShareCover;
    }

    public String getChallengetext() {
        return challengetext;
    }

    public String getBtRoute() {
        return btRoute;
    }

    public String getChallengebuttontext() {
        return challengebuttontext;
    }

    public PicBookEndInfo.Info getPicBookEndInfo() {
        return picBookEndInfo;
    }

    /**
     * A null input leaves every field unchanged. Missing keys become empty strings through
     * optString, which makes isValid false for the four share fields. The title is read from
     * "publishsharetitle", not "sharetitle".
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mShareUrl = jsonObject.optString("shareurl");
        mShareTitle = jsonObject.optString("publishsharetitle");
        mShareDesc = jsonObject.optString("sharedesc");
        mShareCover = jsonObject.optString("sharepic");
        challengetext = jsonObject.optString("challengetext");
        btRoute = jsonObject.optString("btroute");
        challengebuttontext = jsonObject.optString("challengebuttontext");
    }
    public void setPicBookEndInfo(PicBookEndInfo.Info info){
        picBookEndInfo = info;
    }
    private String mShareUrl;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareCover;
    private String challengetext;
    private String challengebuttontext;
    private String btRoute;
    private PicBookEndInfo.Info picBookEndInfo;


    /**
     * Not filled by parse; these stay 0 until their setters are called.
     */
    private long undoPageId;
    private int undoPageNum;

    public long getUndoPageId() {
        return undoPageId;
    }

    public void setUndoPageId(long undoPageId) {
        this.undoPageId = undoPageId;
    }

    public int getUndoPageNum() {
        return undoPageNum;
    }

    public void setUndoPageNum(int undoPageNum) {
        this.undoPageNum = undoPageNum;
    }
}
