/*
 * Serializable model of one node, filled from a JSON object by parseFromJson and adjusted through
 * setters. It carries position fields (level, sequence, nindex), ids, a completion flag, a type
 * code meant to match the NodeType_ constants, picture, voice and video addresses, a description,
 * a score, and a disable flag that canClick inverts.
 */
package com.obvalia.daltenix.perusal.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NodeInfo implements Serializable {
    /**
     * An explicit serialVersionUID keeps Java serialization from computing its own, which would
     * shift with unrelated edits to the class and reject stored instances.
     */
    private static final long serialVersionUID = 9038501324182852300L;

    /**
     * Values expected in type, which parseFromJson reads from the ntype key. Nothing in this class
     * checks that type is one of them.
     */
    public static final int NodeType_OpenBox = -1;
    public static final int NodeType_ListenReadingNode = 0;
    public static final int NodeType_ExplainNode = 1;
    public static final int NodeType_ReadingNode = 2;
    public static final int NodeType_PlayOld = 3;
    public static final int NodeType_PlayNew = 4;
    public static final int NodeType_Video = 5;

    private int level;
    private int sequence;
    private int nindex;
    private long productid;
    private int id;
    /**
     * 1 means complete. isComplete tests for exactly 1, so any other stored value, such as 2 set
     * through setComplete(int), reads as incomplete.
     */
    private int complete;
    private int type;
    private String route;
    private String completepic;
    private String backgroundpic;
    private String uncompletepic;
    private int score;
    /**
     * Starts as an empty string. parseFromJson replaces it, with an empty string again when
     * voiceurl is absent.
     */
    private String voiceurl = "";
    private String desc;
    private String nodepicnew;
    private boolean disable;

    private String mVideoUrl;

    public String getBackgroundpic() {
        return this.backgroundpic;
    }

    public int getComplete() {
        return this.complete;
    }

    /**
     * Marks the node complete by storing 1, the value isComplete checks for.
     */
    public void setComplete() {
        this.complete = 1;
    }

    public String getCompletepic() {
        return this.completepic;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public int getNindex() {
        return this.nindex;
    }

    public String getNodepicnew() {
        return this.nodepicnew;
    }

    public long getProductid() {
        return this.productid;
    }

    public String getRoute() {
        return this.route;
    }

    public int getScore() {
        return this.score;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getType() {
        return this.type;
    }

    public String getUncompletepic() {
        return this.uncompletepic;
    }

    public String getVoiceurl() {
        return this.voiceurl;
    }

    public boolean isComplete() {
        return this.complete == 1;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public void parseFromJson(JSONObject json) {
        // A null object leaves every field as it was. Otherwise every field is overwritten, and
        // missing keys give 0, false or an empty string, as org.json's opt methods do.
        if (json == null) {
            return;
        }
        this.level = json.optInt("level");
        this.sequence = json.optInt("sequence");
        this.nindex = json.optInt("nindex");
        this.productid = json.optLong("productid");
        this.id = json.optInt("id");
        this.complete = json.optInt("complete");
        // Read from the JSON key ntype, not type.
        this.type = json.optInt("ntype");
        this.route = json.optString("route");
        this.completepic = json.optString("completepic");
        this.score = json.optInt("score");
        this.uncompletepic = json.optString("uncompletepic");
        this.backgroundpic = json.optString("backgroundpic");
        this.voiceurl = json.optString("voiceurl");
        this.desc = json.optString("desc");
        this.nodepicnew = json.optString("nodepicnew");
        this.disable = json.optBoolean("disable");
        // Read from videourl. The getVideoUrl and getmVideoUrl getters and the setVideoUrl and
        // setmVideoUrl setters all use this one field.
        mVideoUrl = json.optString("videourl");
    }

    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCompletepic(String completepic) {
        this.completepic = completepic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNindex(int nindex) {
        this.nindex = nindex;
    }

    public void setNodepicnew(String nodepicnew) {
        this.nodepicnew = nodepicnew;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUncompletepic(String uncompletepic) {
        this.uncompletepic = uncompletepic;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    /**
     * True exactly when disable is false.
     */
    public boolean canClick() {
        return !disable;
    }

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public void setmVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }
}
