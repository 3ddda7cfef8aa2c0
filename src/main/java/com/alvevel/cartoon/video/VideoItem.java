/*
 * Serializable holder for one video: tv id, title, cover, url, duration, play-count text and lock
 * state. parse fills it from one response item. The lock state is never read there; callers set
 * it.
 */
package com.alvevel.cartoon.video;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoItem implements Serializable {
    private long tvId;
    private String title;
    private String cover;
    private String url;
    private long duration;
    private String playTimesText;
    /**
     * locked starts as false and changes only through setLocked.
     */
    private boolean locked;

    public void parse(JSONObject videoJson) {
        // A null object leaves every field as it was.
        if (null == videoJson) {
            return;
        }
        // Missing keys give 0 or an empty string instead of throwing.
        tvId = videoJson.optLong("tvid");
        title = videoJson.optString("title");
        cover = videoJson.optString("cover");
        String mpCover = videoJson.optString("mpcover");
        url = videoJson.optString("url");
        duration = videoJson.optLong("duration");
        long playTimes = videoJson.optLong("playtimes");
        playTimesText = videoJson.optString("playtimestr");
    }

    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setMpCover(String mpCover) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayTimes(long playTimes) {

    }

    public String getPlayTimesText() {
        return playTimesText;
    }

    public void setPlayTimesText(String playTimesText) {
        this.playTimesText = playTimesText;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
