/*
 * Holds a title and an end_time value for an offer's activity; end_time is kept as a long with no
 * unit conversion here.
 */
package com.alvevel.reading.overseas.vip.model;

public class VipCommodityActivityInfo {
    private long end_time;
    private String title;

    public long getEnd_time() {
        return end_time;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
