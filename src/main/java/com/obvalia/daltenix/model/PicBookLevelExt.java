package com.obvalia.daltenix.model;

import java.util.List;

/**
 * 绘本级别配置对象
 */
public class PicBookLevelExt {
    /**
     * Plain holder filled through setters. Nothing is validated, and unset fields stay null, false
     * or 0.
     */
    private String guidetext;
    private String pkroute;
    private boolean isshowexplain;
    /**
     * Any int is accepted, including negatives, and it is not checked against the size of
     * levelinfo.
     */
    private int totalbookcn;
    /**
     * Both lists are kept and returned as the same reference, so a caller's edits show in this
     * object. They stay null until set.
     */
    private List<PicBookLevel> levelinfo;
    private List<PicBookDifficultyInfo> difficultyinfos;
    /**
     * 获取字段：guidetext.
     *
     * @return the value of String guidetext
     */
    public String getGuidetext() {
        return guidetext;
    }

    /**
     * 获取字段：pkroute.
     *
     * @return the value of String pkroute
     */
    public String getPkroute() {
        return pkroute;
    }

    /**
     * 获取字段：isshowexplain.
     *
     * @return the value of boolean isshowexplain
     */
    public boolean isIsshowexplain() {
        return isshowexplain;
    }

    /**
     * 获取字段：totalbookcn.
     *
     * @return the value of int totalbookcn
     */
    public int getTotalbookcn() {
        return totalbookcn;
    }

    /**
     * 获取字段：levelinfo.
     *
     * @return the value of List<PicBookLevel> levelinfo
     */
    public List<PicBookLevel> getLevelinfo() {
        return levelinfo;
    }

    /**
     * 获取字段：difficultyinfos.
     *
     * @return the value of List<PicBookDifficultyInfo> difficultyinfos
     */
    public List<PicBookDifficultyInfo> getDifficultyinfos() {
        return difficultyinfos;
    }

    /**
     * 设置字段：difficultyinfos.
     *
     * @param difficultyinfos the value of List<PicBookDifficultyInfo> difficultyinfos
     */
    public void setDifficultyinfos(List<PicBookDifficultyInfo> difficultyinfos) {
        this.difficultyinfos = difficultyinfos;
    }

    /**
     * 设置字段：guidetext.
     *
     * @param guidetext the value of String guidetext
     */
    public void setGuidetext(String guidetext) {
        this.guidetext = guidetext;
    }

    /**
     * 设置字段：pkroute.
     *
     * @param pkroute the value of String pkroute
     */
    public void setPkroute(String pkroute) {
        this.pkroute = pkroute;
    }

    /**
     * 设置字段：isshowexplain.
     *
     * @param isshowexplain the value of boolean isshowexplain
     */
    public void setIsshowexplain(boolean isshowexplain) {
        this.isshowexplain = isshowexplain;
    }

    /**
     * 设置字段：totalbookcn.
     *
     * @param totalbookcn the value of int totalbookcn
     */
    public void setTotalbookcn(int totalbookcn) {
        this.totalbookcn = totalbookcn;
    }

    /**
     * 设置字段：levelinfo.
     *
     * @param levelinfo the value of List<PicBookLevel> levelinfo
     */
    public void setLevelinfo(List<PicBookLevel> levelinfo) {
        this.levelinfo = levelinfo;
    }

}
