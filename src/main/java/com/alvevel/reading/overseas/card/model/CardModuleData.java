/*
 * Describes one module: a numeric type, a title, an adPlan string and a CardModuleInfo payload.
 * The class does not override equals or hashCode, so two modules are equal only when they are the
 * same object.
 */
package com.alvevel.reading.overseas.card.model;

public class CardModuleData {
    /**
     * These are the known moduletype values. They run from 1 to 10 but are not declared in numeric
     * order, and the second variants sit at 7 and 9.
     */
    public static final long TYPE_ONE_PKG = 1L;
    public static final long TYPE_LIST_PKG = 2L;
    public static final long TYPE_LIST_OP_ICON = 3L;
    public static final long TYPE_LIST_CARTTON_TV = 4L;
    public static final long TYPE_LIST_CARTTON_TV_2 = 9L;
    public static final long TYPE_DAILY_STUDY = 5L;
    public static final long TYPE_DAILY_STUDY_2 = 7L;
    public static final long TYPE_PUBLISHER_LIST = 6L;
    public static final long TYPE_BOOK_LIBRARY = 8L;
    public static final long TYPE_TEACHER_EXPLAIN = 10L;
    private String adPlan;
    private CardModuleInfo info;
    /**
     * A fresh instance holds 0 here, which matches none of the constants above until setModuletype
     * is called.
     */
    private long moduletype;

    private String title;

    public String getAdPlan() {
        return adPlan;
    }

    public CardModuleInfo getInfo() {
        return this.info;
    }

    public long getModuletype() {
        return this.moduletype;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAdPlan(String adPlan) {
        this.adPlan = adPlan;
    }

    public void setInfo(CardModuleInfo info) {
        this.info = info;
    }

    public void setModuletype(long moduletype) {
        this.moduletype = moduletype;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
