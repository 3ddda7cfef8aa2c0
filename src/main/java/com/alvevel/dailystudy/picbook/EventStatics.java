/*
 * Holds analytics string constants for the picture book home and detail pages: event tags for
 * button, share, module, in-module book, theme, cartoon and key-word show and click events,
 * PARAM_* keys for ids, element order, style, stay time and learn status, and EVENT_* page names.
 */
package com.alvevel.dailystudy.picbook;

public class EventStatics {
    public static final String TAG_BUTTON_CLICK = "功能按钮_click";
    public static final String PARAM_FUNC_TYPE = "func_type";
    public static final String TAG_BUTTON_ROUTE_JUMP = "功能按钮_route_jump";
    public static final String TAG_BUTTON_SHOW = "功能按钮_show";
    public static final String TAG_MODULE_SHOW = "模块_show";
    public static final String TAG_MODULE_CLICK = "模块_click";
    public static final String TAB_MODULE_BOOK_CLICK = "模块内绘本_click";
    public static final String PARAM_MODULE_ID = "module_id";
    /**
     * Same key string as DailyStudyEventStatics.PARAM_BOOK_ID.
     */
    public static final String PARAM_BOOK_ID = "book_id";
    public static final String PARAM_STYLE_TYPE_SPE = "show_style_spe";
    public static final String TAG_BUTTON_SHARE_CLICK = "分享按钮_click";
    public static final String PARAM_THEME_ID = "theme_id";
    public static final String TAG_MODULE_BOOK_SHOW = "模块内绘本_show";
    public static final String TAG_MODULE_THEME_SHOW = "模块内主题_show";
    public static final String TAG_CARTOON_MORE_CLICK = "动画tv更多按钮_click";
    public static final String TAG_MODULE_CARTOON_SHOW = "动画视频_show";
    public static final String TAG_MODULE_CARTOON_CLICK = "动画视频_click";
    public static final String PARAM_VIDEO_ID = "video_id";
    public static final String PARAM_ELE_ORDER = "ele_order";
    /**
     * Shares its value with DailyStudyEventStatics.TAG_PAGE_ENTER; TAG_STAY_TIME and
     * PARAM_STAY_TIME below also match that class.
     */
    public static final String TAG_PAGE_ENTER = "页面进入";
    public static final String EVENT_MAIN_PAGE = "首页_v2110";
    /**
     * Same string as DailyStudyEventStatics.EVENT_POR_BOOK_PAGE, so both classes report under one
     * page name.
     */
    public static final String EVENT_BOOK_PAGE = "绘本详情页_v2110";

    public static final String TAG_KEY_WORDS_SHOW = "重点单词_模块_show";
    public static final String TAG_KEY_WORDS_CLICK = "重点单词_模块_click";

    public static final String TAG_STAY_TIME = "页面停留时长";
    public static final String PARAM_STAY_TIME = "stay_microseconds";
    public static final String PARAM_LEARN_STATUS = "learn_status";
}
