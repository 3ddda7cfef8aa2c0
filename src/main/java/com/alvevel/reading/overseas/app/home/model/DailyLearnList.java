/*
 * Gson builds this from the ent object returned by HomeDepository.getBookList, filling daycount,
 * more and the book list by matching JSON keys to these field names.
 */
package com.alvevel.reading.overseas.app.home.model;

import java.util.List;

/**
 * 每日绘本列表
 *
 */
public class DailyLearnList {

    private int daycount;
    private boolean more;
    private List<Perusalinfo> perusalinfos;//可以阅读的绘本

    public int getDaycount() {
        return daycount;
    }

    public List<Perusalinfo> getPerusalinfos() {
        return perusalinfos;
    }

    public boolean isMore() {
        return more;
    }

    public void setDaycount(int daycount) {
        this.daycount = daycount;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPerusalinfos(List<Perusalinfo> perusalinfos) {
        this.perusalinfos = perusalinfos;
    }
}
