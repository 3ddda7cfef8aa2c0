package com.alvevel.reading.overseas.guide.model;

/**
 * The book the first-use guide points at (main_book of the guidance answer).
 */
public class GuideMainBook {

    private long book_id;
    private String cover_url;

    public long getBook_id() {
        return book_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
