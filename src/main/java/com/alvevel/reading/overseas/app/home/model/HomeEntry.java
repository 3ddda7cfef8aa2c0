/*
 * Gson builds this from the ent object in HomeDepository.getHomeEntryData, matching JSON keys to
 * the field names below, so a response key fills a field only when the two names are equal. It
 * bundles the current level and sequence, totalseq, a day count, the level list, the book entries
 * and the cards, and adds no logic beyond getters and setters.
 */
package com.alvevel.reading.overseas.app.home.model;

import com.obvalia.daltenix.model.PicBookLevel;

import java.util.List;

public class HomeEntry {

    private int daycount;
    private int curlevel;
    private int cursequence;
    private int totalseq;
    private List<PicBookLevel> levellist;
    private List<Perusalinfo> perusalinfos;
    private List<Card> cards;

    /**
     * Named getCard, but it returns the cards field, which Gson fills from the key cards.
     */
    public List<Card> getCard() {
        return cards;
    }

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

    public List<Perusalinfo> getPerusalinfos() {
        return perusalinfos;
    }

    public int getTotalseq() {
        return totalseq;
    }

    /**
     * Replaces the whole cards list with the reference passed in.
     */
    public void setCard(List<Card> cards) {
        this.cards = cards;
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

    public void setPerusalinfos(List<Perusalinfo> perusalinfos) {
        this.perusalinfos = perusalinfos;
    }

    public void setTotalseq(int totalseq) {
        this.totalseq = totalseq;
    }
}
