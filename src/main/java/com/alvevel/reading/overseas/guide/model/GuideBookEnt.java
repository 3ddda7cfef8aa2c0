/*
 * Mutable holder that pairs a GuideMainBook with an error-message string and a variant string.
 * Each field has a getter and a setter that read or replace it directly. All three fields are null
 * until they are set.
 */
package com.alvevel.reading.overseas.guide.model;

public class GuideBookEnt {

    private GuideMainBook main_book;
    private String main_book_err_msg;
    private String main_book_variant;

    public GuideMainBook getMain_book() {
        return main_book;
    }

    public String getMain_book_err_msg() {
        return main_book_err_msg;
    }

    public String getMain_book_variant() {
        return main_book_variant;
    }

    public void setMain_book(GuideMainBook main_book) {
        this.main_book = main_book;
    }

    public void setMain_book_err_msg(String main_book_err_msg) {
        this.main_book_err_msg = main_book_err_msg;
    }

    public void setMain_book_variant(String main_book_variant) {
        this.main_book_variant = main_book_variant;
    }
}
