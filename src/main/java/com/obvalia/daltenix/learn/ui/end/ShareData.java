/*
 * Serializable bean that carries share content (title, subtitle, image, link, text) and book
 * details (id, difficulty, cover, VIP flag, author, router strings) between screens. It has no
 * logic; every getter returns the field as set, and unset fields keep Java defaults (null, 0 or
 * false). The class and its accessors are final, so it cannot be subclassed. Because no
 * serialVersionUID is declared, the serialization runtime derives one from the class shape, so
 * adding, removing or retyping a field makes earlier serialized instances fail to deserialize.
 */
package com.obvalia.daltenix.learn.ui.end;

import java.io.Serializable;

public final class ShareData implements Serializable {

    public ShareData() {
    }

    private String title;

    private String subtitle;

    /**
     * Stored as a long and count as an int. Neither setter checks the value, so negatives pass
     * through unchanged.
     */
    private long duration;

    private int count;

    private String imageUrl;

    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean enabled;

    private String shareUrl;

    private String shareText;

    private String authorAvatar;

    private String authorEnglishName;

    /**
     * Stays 0 when never set, so readers cannot tell "unset" apart from an id of zero.
     */
    private long bookId;

    private int difficulty;

    private String bookImgUrl;

    private boolean vip;

    /**
     * Both router strings are stored as given and stay null if never set.
     */
    private String perusalListenNodeRouter;

    private String perusalRecordNodeRouter;

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getCount() {
        return count;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final String getShareText() {
        return shareText;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public final String getAuthorAvatar() {
        return authorAvatar;
    }

    public final void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public final String getAuthorEnglishName() {
        return authorEnglishName;
    }

    public final void setAuthorEnglishName(String authorEnglishName) {
        this.authorEnglishName = authorEnglishName;
    }

    public final long getBookId() {
        return bookId;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final int getDifficulty() {
        return difficulty;
    }

    public final void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public final String getBookImgUrl() {
        return bookImgUrl;
    }

    public final void setBookImgUrl(String bookImgUrl) {
        this.bookImgUrl = bookImgUrl;
    }

    public final boolean isVip() {
        return vip;
    }

    public final void setVip(boolean vip) {
        this.vip = vip;
    }

    public final String getPerusalListenNodeRouter() {
        return perusalListenNodeRouter;
    }

    public final void setPerusalListenNodeRouter(String perusalListenNodeRouter) {
        this.perusalListenNodeRouter = perusalListenNodeRouter;
    }

    public final String getPerusalRecordNodeRouter() {
        return perusalRecordNodeRouter;
    }

    public final void setPerusalRecordNodeRouter(String perusalRecordNodeRouter) {
        this.perusalRecordNodeRouter = perusalRecordNodeRouter;
    }
}
