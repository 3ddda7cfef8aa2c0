/*
 * Describes one book entry by id, two boolean flags and a nested CardBookCover, with value
 * equality that reaches into the cover.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardBookInfo {
    private long bookid;
    private CardBookCover cover;
    private boolean ishot;
    private boolean isvip;

    /**
     * The cover is compared through CardBookCover.equals, so two entries holding distinct but
     * identical cover objects are equal; a null cover equals only another null cover.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBookInfo that = (CardBookInfo) o;
        return isvip == that.isvip && bookid == that.bookid && ishot == that.ishot && Objects.equals(cover, that.cover);
    }

    public long getBookid() {
        return bookid;
    }

    public CardBookCover getCover() {
        return cover;
    }

    public boolean getIshot() {
        return this.ishot;
    }

    public boolean getIsvip() {
        return this.isvip;
    }

    /**
     * Uses the same four fields as equals, so equal entries share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isvip, bookid, cover, ishot);
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public void setCover(CardBookCover cover) {
        this.cover = cover;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

}
