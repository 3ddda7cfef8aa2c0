/*
 * Holds one page of daily reading data: level and sequence counters, a day count, a more flag, the
 * DailyBookInfo entries in perusalinfos and a list of PicBookLevel values. Fields are stored and
 * returned as given, and the lists are kept by reference.
 */
package com.obvalia.daltenix.model;

import java.util.List;

public class DailyDataEnt {
    private int cursequence;
    private int totalseq;
    /**
     * stage has a getter but no setter, so these methods can only read it. It can be filled only
     * by field-level access.
     */
    private String stage;
    private int todaylevel;
    private int todaysequence;
    private int curlevel;
    private int daycount;
    private boolean more;
    /**
     * Null until setPerusalinfos is called. In that case getPerusalinfos returns null rather than
     * an empty list.
     */
    private List<DailyBookInfo> perusalinfos;
    private List<PicBookLevel> levellist;

    public int getCurlevel() {
        return curlevel;
    }

    public int getCursequence() {
        return cursequence;
    }

    public int getDaycount() {
        return daycount;
    }

    public List<PicBookLevel> getLevellist() {
        return levellist;
    }

    public List<DailyBookInfo> getPerusalinfos() {
        return perusalinfos;
    }

    public String getStage() {
        return stage;
    }

    public int getTodaylevel() {
        return todaylevel;
    }

    public int getTodaysequence() {
        return todaysequence;
    }

    public int getTotalseq() {
        return totalseq;
    }

    public boolean isMore() {
        return more;
    }

    public void setCurlevel(int curlevel) {
        this.curlevel = curlevel;
    }

    public void setCursequence(int cursequence) {
        this.cursequence = cursequence;
    }

    public void setDaycount(int daycount) {
        this.daycount = daycount;
    }

    public void setLevellist(List<PicBookLevel> levellist) {
        this.levellist = levellist;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPerusalinfos(List<DailyBookInfo> perusalinfos) {
        this.perusalinfos = perusalinfos;
    }

    public void setTodaylevel(int todaylevel) {
        this.todaylevel = todaylevel;
    }

    public void setTodaysequence(int todaysequence) {
        this.todaysequence = todaysequence;
    }

    public void setTotalseq(int totalseq) {
        this.totalseq = totalseq;
    }
}
