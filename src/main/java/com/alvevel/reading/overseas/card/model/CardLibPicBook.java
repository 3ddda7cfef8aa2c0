/*
 * Holds one book tile with an id, a cover url, a vip flag and a level string, read through getters
 * only, with value equality over all four fields.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardLibPicBook {
    private String bookCoverUrl;
    private long bookid;
    private boolean isVip;
    private String level;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardLibPicBook that = (CardLibPicBook) o;
        return bookid == that.bookid && isVip == that.isVip && Objects.equals(bookCoverUrl, that.bookCoverUrl) && Objects.equals(level, that.level);
    }

    public String getBookCoverUrl() {
        return this.bookCoverUrl;
    }

    public long getBookid() {
        return this.bookid;
    }

    public String getLevel() {
        return this.level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookid, bookCoverUrl, isVip, level);
    }

    /**
     * This getter is named isVip, unlike the getIs-style boolean getters elsewhere in this
     * package, so callers reading the flag must use this name.
     */
    public boolean isVip() {
        return this.isVip;
    }

}
