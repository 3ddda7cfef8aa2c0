/*
 * Holds the string keys used to read switches and values from the config service; the constant
 * names differ from their key strings, so search by value when tracing a key.
 */
package com.alvevel.reading.overseas;

/**
 * 存放 config service 中的 key
 */
public class ReadingConfigStatics {
    /**
     * 是否在首页上显示以前的带累计阅读完成绘本的每日一课combo item
     */
    public static final String HIDE_MAIN_PAGE_DAILY_ALERT = "main_page_daily_alert";

    /**
     * For example, KEY_USER_AREA reads the value stored under "banyu_ab_area" and
     * HIDE_MAIN_PAGE_DAILY_ALERT reads "main_page_daily_alert".
     */
    public static final String KEY_USER_AREA = "banyu_ab_area";
    public static final String KEY_HTTP_DNS_REGION = "http_dns_region";
    public static final String KEY_DISABLE_JUMP_ONE_ON_ONE = "disable_jump_to_one_on_one";
    public static final String SHOW_PAGE_NEW_USER_PAY = "newuser_show_paypage";
    public static final String SHOW_SMALL_PKG_ALERT_BIG = "small_pkg_alert_type";
    public static final String SHOW_NEW_USER_GUIDE = "newuser_show_guide";// 日读视频引导功能开关

    /**
     * Trace 主开关
     */
    public static final String KEY_TRACE_ENABLE = "overseas_trace_enable";

    /**
     * 阿里速算配置
     */
    public static final String KEY_ALI_ALPHA_ENABLE = "overseas_ali_alpha_enable";

    public static final String KEY_FLUTTER_SWITCH = "flutter_switch";
}
