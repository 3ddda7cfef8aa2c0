/*
 * Carries a daily-study card's data in public fields that Gson fills from the JSON keys named in
 * each @SerializedName, with equality over only some of those fields.
 */
package com.alvevel.reading.overseas.card.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CardDailyStudy {
    /**
     * Gson reads and writes this field under the key nbgurl instead of bgUrl; each annotated field
     * below is mapped to its own key in the same way.
     */
    @SerializedName("nbgurl")
    public String bgUrl;
    @SerializedName("btnurl")
    public String btnUrl;
    @SerializedName("showcard_0320")
    public boolean showCard;
    @SerializedName("bookurl")
    public String bookUrl;
    @SerializedName("route")
    public String route;
    @SerializedName("cardtype")
    public int cardType;

    /**
     * btnUrl and showCard are left out, so two cards that differ only in those fields are equal
     * and share a hash code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardDailyStudy that = (CardDailyStudy) o;
        return cardType == that.cardType && Objects.equals(bgUrl, that.bgUrl) && Objects.equals(bookUrl, that.bookUrl) && Objects.equals(route, that.route);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, bgUrl, bookUrl, route);
    }
}
