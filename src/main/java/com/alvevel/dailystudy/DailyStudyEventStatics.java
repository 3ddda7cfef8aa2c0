/*
 * Holds string constants naming analytics events, tags and parameters for the onboarding guide,
 * the graded-reading book list and detail pages, and page enter and stay-time tracking; nothing
 * here sends events itself.
 */
package com.alvevel.dailystudy;

/**
 * 埋点
 */
public class DailyStudyEventStatics {
    public static final String TAG_GUIDE_SHOW = "新手引导蒙版_show";
    public static final String TAG_GUIDE_SKIP = "新手引导蒙版_跳过_click";
    public static final String TAG_GUIDE_FINISH = "新手引导蒙版_完成";

    public static final String EVENT_BOOK_LIST_PAGE = "分级阅读_绘本列表页";
    public static final String EVENT_BOOK_PAGE = "分级阅读_绘本详情页";

    public static final String PARAM_BOOK_ID = "book_id";

    public static final String TAG_PAGE_ENTER = "页面进入";
    public static final String TAG_STAY_TIME = "页面停留时长";
    public static final String PARAM_STAY_TIME = "stay_microseconds";

    public static final String EVENT_POR_BOOK_PAGE = "绘本详情页_v2110";
}
