package com.obvalia.daltenix.model;

/**
 * 卡片信息
 */
public class PicBookNodeInfo {
    /**
     * Field holder for one card. No defaults are assigned, so an unfilled card has null strings, 0
     * for every number and disable false.
     */
    private String backgroundpic;
    private String completepic;
    private String nodepicnew;
    private String uncompletepic;
    /**
     * complete is an int, not a boolean, so callers compare it against numbers. Any value,
     * including negatives, is stored as given.
     */
    private int complete;
    private String videourl;
    private String desc;
    private String voiceurl;
    private int ntype;
    /**
     * productid is the only long here. Narrowing it to int would cut values above 2147483647.
     */
    private long productid;
    /**
     * sequence, nindex and level are independent ints. No ordering or range between them is
     * enforced here.
     */
    private int sequence;
    private int nindex;
    private int score;
    private int level;
    /**
     * Read through getDisable rather than the usual is- form for booleans. An unset card reads as
     * not disabled.
     */
    private boolean disable;
    private String route;
    /**
     * id is 0 until set, which cannot be told apart from a real id of 0.
     */
    private int id;

    /**
     * 获取字段：backgroundpic.
     *
     * @return the value of String backgroundpic
     */
    public String getBackgroundpic() {
        return backgroundpic;
    }

    /**
     * 设置字段：backgroundpic.
     *
     * @param backgroundpic the value of String backgroundpic
     */
    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    /**
     * 获取字段：completepic.
     *
     * @return the value of String completepic
     */
    public String getCompletepic() {
        return completepic;
    }

    /**
     * 设置字段：completepic.
     *
     * @param completepic the value of String completepic
     */
    public void setCompletepic(String completepic) {
        this.completepic = completepic;
    }

    /**
     * 获取字段：nodepicnew.
     *
     * @return the value of String nodepicnew
     */
    public String getNodepicnew() {
        return nodepicnew;
    }

    /**
     * 设置字段：nodepicnew.
     *
     * @param nodepicnew the value of String nodepicnew
     */
    public void setNodepicnew(String nodepicnew) {
        this.nodepicnew = nodepicnew;
    }

    /**
     * 获取字段：uncompletepic.
     *
     * @return the value of String uncompletepic
     */
    public String getUncompletepic() {
        return uncompletepic;
    }

    /**
     * 设置字段：uncompletepic.
     *
     * @param uncompletepic the value of String uncompletepic
     */
    public void setUncompletepic(String uncompletepic) {
        this.uncompletepic = uncompletepic;
    }

    /**
     * 获取字段：complete.
     *
     * @return the value of int complete
     */
    public int getComplete() {
        return complete;
    }

    /**
     * 设置字段：complete.
     *
     * @param complete the value of int complete
     */
    public void setComplete(int complete) {
        this.complete = complete;
    }

    /**
     * 获取字段：videourl.
     *
     * @return the value of String videourl
     */
    public String getVideourl() {
        return videourl;
    }

    /**
     * 设置字段：videourl.
     *
     * @param videourl the value of String videourl
     */
    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * 获取字段：desc.
     *
     * @return the value of String desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置字段：desc.
     *
     * @param desc the value of String desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取字段：voiceurl.
     *
     * @return the value of String voiceurl
     */
    public String getVoiceurl() {
        return voiceurl;
    }

    /**
     * 设置字段：voiceurl.
     *
     * @param voiceurl the value of String voiceurl
     */
    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    /**
     * 获取字段：ntype.
     *
     * @return the value of int ntype
     */
    public int getNtype() {
        return ntype;
    }

    /**
     * 设置字段：ntype.
     *
     * @param ntype the value of int ntype
     */
    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    /**
     * 获取字段：productid.
     *
     * @return the value of long productid
     */
    public long getProductid() {
        return productid;
    }

    /**
     * 设置字段：productid.
     *
     * @param productid the value of long productid
     */
    public void setProductid(long productid) {
        this.productid = productid;
    }

    /**
     * 获取字段：sequence.
     *
     * @return the value of int sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 设置字段：sequence.
     *
     * @param sequence the value of int sequence
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 获取字段：nindex.
     *
     * @return the value of int nindex
     */
    public int getNindex() {
        return nindex;
    }

    /**
     * 设置字段：nindex.
     *
     * @param nindex the value of int nindex
     */
    public void setNindex(int nindex) {
        this.nindex = nindex;
    }

    /**
     * 获取字段：score.
     *
     * @return the value of int score
     */
    public int getScore() {
        return score;
    }

    /**
     * 设置字段：score.
     *
     * @param score the value of int score
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 获取字段：level.
     *
     * @return the value of int level
     */
    public int getLevel() {
        return level;
    }

    /**
     * 设置字段：level.
     *
     * @param level the value of int level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 获取字段：disable.
     *
     * @return the value of boolean disable
     */
    public boolean getDisable() {
        return disable;
    }

    /**
     * 设置字段：disable.
     *
     * @param disable the value of boolean disable
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * 获取字段：route.
     *
     * @return the value of String route
     */
    public String getRoute() {
        return route;
    }

    /**
     * 设置字段：route.
     *
     * @param route the value of String route
     */
    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * 获取字段：id.
     *
     * @return the value of int id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置字段：id.
     *
     * @param id the value of int id
     */
    public void setId(int id) {
        this.id = id;
    }
}
