/*
 * Holds a second-version daily-study display record of six fields, read through getters only, with
 * equality and hashing over all six.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardDailyStudyShowV2 {
    /**
     * Nothing in this class assigns these fields, so a fresh instance keeps null strings and 0
     * ints.
     */
    private String bookurl;
    private int cardtype;
    private int dailynumber;
    private String desc;
    private String leveltitle;
    private String route;

    /**
     * cardtype and dailynumber are compared first with ==, then the four strings are compared
     * null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardDailyStudyShowV2 that = (CardDailyStudyShowV2) o;
        return cardtype == that.cardtype && dailynumber == that.dailynumber && Objects.equals(route, that.route) && Objects.equals(bookurl, that.bookurl) && Objects.equals(leveltitle, that.leveltitle) && Objects.equals(desc, that.desc);
    }

    public String getBookurl() {
        return this.bookurl;
    }

    public int getCardtype() {
        return this.cardtype;
    }

    public int getDailynumber() {
        return this.dailynumber;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getLeveltitle() {
        return this.leveltitle;
    }

    public String getRoute() {
        return this.route;
    }

    @Override
    public int hashCode() {
        return Objects.hash(route, cardtype, bookurl, leveltitle, dailynumber, desc);
    }
}
