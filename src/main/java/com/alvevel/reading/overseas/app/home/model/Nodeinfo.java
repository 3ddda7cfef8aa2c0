/*
 * Holds one node of the node list in Perusalinfo: ids and position (id, level, sequence, nindex),
 * completion state, type, score, picture, voice, video and route strings, a disable flag and a
 * product id. Instances come either from Gson, when a Perusalinfo response is parsed, or from the
 * constructor below, which Perusalinfo.updateInfo(Perusal) uses to convert each NodeInfo. It
 * implements Serializable, which Java serialization needs for it to travel inside the node list of
 * a serialized Perusalinfo.
 */
package com.alvevel.reading.overseas.app.home.model;

import com.obvalia.daltenix.perusal.model.NodeInfo;

import java.io.Serializable;

public class Nodeinfo implements Serializable {

    private int id;
    private int level;
    private int sequence;
    private int nindex;
    private int complete;
    private int ntype;
    private String completepic;
    private String uncompletepic;
    private int score;
    private String backgroundpic;
    private String voiceurl;
    private String videourl;
    private String route;
    private String desc;
    private String nodepicnew;
    private boolean disable;
    private long productid;

    /**
     * Copies each field from the given NodeInfo through the setters; the argument must be
     * non-null, since its getters are called directly. It is the only declared constructor, so the
     * class has no no-arg constructor to call.
     */
    public Nodeinfo(NodeInfo nodeInfo){
        this.setId(nodeInfo.getId());
        this.setLevel(nodeInfo.getLevel());
        this.setSequence(nodeInfo.getSequence());
        this.setNindex(nodeInfo.getNindex());
        this.setComplete(nodeInfo.getComplete());
        // The source getter is getType, and its value is stored here as ntype.
        this.setNtype(nodeInfo.getType());
        this.setCompletepic(nodeInfo.getCompletepic());
        this.setUncompletepic(nodeInfo.getUncompletepic());
        this.setScore(nodeInfo.getScore());
        this.setBackgroundpic(nodeInfo.getBackgroundpic());
        this.setVoiceurl(nodeInfo.getVoiceurl());
        // The route and the description are copied as given, with no check for null or empty
        // strings.
        this.setRoute(nodeInfo.getRoute());
        this.setDesc(nodeInfo.getDesc());
        this.setNodepicnew(nodeInfo.getNodepicnew());

        this.setDisable(nodeInfo.isDisable());
        // The video URL comes from getmVideoUrl; the order of these setter calls does not matter,
        // as each one writes a separate field.
        this.setVideourl(nodeInfo.getmVideoUrl());

        // productid is a long and is copied unchanged from NodeInfo.getProductid.
        this.setProductid(nodeInfo.getProductid());
    }

    public String getBackgroundpic() {
        return backgroundpic;
    }

    public int getComplete() {
        return complete;
    }

    public String getCompletepic() {
        return completepic;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getNindex() {
        return nindex;
    }

    public String getNodepicnew() {
        return nodepicnew;
    }

    public int getNtype() {
        return ntype;
    }

    public long getProductid() {
        return productid;
    }

    public String getRoute() {
        return route;
    }

    public int getScore() {
        return score;
    }

    public int getSequence() {
        return sequence;
    }

    public String getUncompletepic() {
        return uncompletepic;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public boolean isDisable() {
        return disable;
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

    public void setNtype(int ntype) {
        this.ntype = ntype;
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

    public void setUncompletepic(String uncompletepic) {
        this.uncompletepic = uncompletepic;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }
}
