/*
 * Models a single video entry in a cartoon list: album and item ids, a duration and play count, a
 * lock flag, several cover, route and url strings, and a title. Each of its thirteen fields has a
 * getter and a setter, and equals and hashCode both use all thirteen, so instances behave as plain
 * values.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardCartoon {
    private long albumid;
    private String cover;
    private long duration;
    private String free_tag;
    private boolean islock;
    private String mpcover;
    /**
     * playtimes and playtimestr are stored independently, so setting one does not update the
     * other.
     */
    private long playtimes;
    private String playtimestr;
    private String route;
    private String title;
    private long tvid;
    private String unlockrouter;
    private String url;

    /**
     * The five primitive fields are compared with == before the eight strings, which
     * Objects.equals compares null-safely; evaluation stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardCartoon that = (CardCartoon) o;
        return duration == that.duration && islock == that.islock && playtimes == that.playtimes && albumid == that.albumid && tvid == that.tvid && Objects.equals(cover, that.cover) && Objects.equals(route, that.route) && Objects.equals(free_tag, that.free_tag) && Objects.equals(playtimestr, that.playtimestr) && Objects.equals(mpcover, that.mpcover) && Objects.equals(unlockrouter, that.unlockrouter) && Objects.equals(title, that.title) && Objects.equals(url, that.url);
    }

    public long getAlbumid() {
        return this.albumid;
    }

    public String getCover() {
        return this.cover;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFree_tag() {
        return this.free_tag;
    }

    public boolean getIslock() {
        return this.islock;
    }

    public String getMpcover() {
        return this.mpcover;
    }

    public long getPlaytimes() {
        return this.playtimes;
    }

    public String getPlaytimestr() {
        return this.playtimestr;
    }

    public String getRoute() {
        return this.route;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTvid() {
        return this.tvid;
    }

    public String getUnlockrouter() {
        return this.unlockrouter;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Objects.hash places the fields in an array and folds them, starting from 1, as 31 times the
     * running result plus each element's hash. For a single null element that gives 31 times 1
     * plus 0, which is 31. The field order here differs from the order in equals, but both use the
     * same set of fields, so equal cartoons still hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(cover, duration, islock, route, free_tag, playtimes, playtimestr, mpcover, albumid, unlockrouter, tvid, title, url);
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFree_tag(String free_tag) {
        this.free_tag = free_tag;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    public void setMpcover(String mpcover) {
        this.mpcover = mpcover;
    }

    public void setPlaytimes(long playtimes) {
        this.playtimes = playtimes;
    }

    public void setPlaytimestr(String playtimestr) {
        this.playtimestr = playtimestr;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTvid(long tvid) {
        this.tvid = tvid;
    }

    public void setUnlockrouter(String unlockrouter) {
        this.unlockrouter = unlockrouter;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
