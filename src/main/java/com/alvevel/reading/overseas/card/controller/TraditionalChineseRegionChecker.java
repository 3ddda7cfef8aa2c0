/*
 * Singleton check of whether the default locale's country code is HK, TW or MO, compared
 * case-insensitively. The locale is read on each call, so a changed default is seen the next time
 * the method runs.
 */
package com.alvevel.reading.overseas.card.controller;

import java.util.Locale;

public final class TraditionalChineseRegionChecker {

    /**
     * 判断当前区域是否为香港、台湾或澳门。
     */
    public final boolean isTraditionalChineseRegion() {
        Locale locale = Locale.getDefault();
        return "HK".equalsIgnoreCase(locale.getCountry())
                || "TW".equalsIgnoreCase(Locale.getDefault().getCountry())
                || "MO".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    private TraditionalChineseRegionChecker() {
    }

    public static final TraditionalChineseRegionChecker INSTANCE = new TraditionalChineseRegionChecker();
}
