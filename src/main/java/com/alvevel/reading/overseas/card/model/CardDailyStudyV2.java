/*
 * Holds six strings for a daily-study card: a title, a description, button text, two routes and a
 * default book url. They are exposed through getters, and equality and hashing use all six.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardDailyStudyV2 {
    private String btnDesc;
    private String dailyRoute;
    private String defaultBookUrl;
    private String desc;
    private String levelRoute;
    private String title;

    /**
     * Every field is compared null-safely, so two instances that were never filled, with all six
     * fields null, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardDailyStudyV2 that = (CardDailyStudyV2) o;
        return Objects.equals(title, that.title) && Objects.equals(desc, that.desc) && Objects.equals(btnDesc, that.btnDesc) && Objects.equals(dailyRoute, that.dailyRoute) && Objects.equals(defaultBookUrl, that.defaultBookUrl) && Objects.equals(levelRoute, that.levelRoute);
    }

    public String getBtnDesc() {
        return this.btnDesc;
    }

    public String getDailyRoute() {
        return this.dailyRoute;
    }

    public String getDefaultBookUrl() {
        return this.defaultBookUrl;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getLevelRoute() {
        return this.levelRoute;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Hashes the same six fields that equals compares. A fresh instance hashes six nulls to 31 to
     * the power six, which is 887503681.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, desc, btnDesc, dailyRoute, defaultBookUrl, levelRoute);
    }

}
