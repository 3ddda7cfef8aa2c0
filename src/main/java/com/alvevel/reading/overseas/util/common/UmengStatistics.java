/*
 * Holds string constants that name analytics events, the tags recorded under them and the keys of
 * their parameters, with no methods and no state. Names prefixed EVENT_ or kEvent read as event
 * names, TAG_ and kTag as values within an event, and PARAM_, ARG_ and KEY_ as parameter keys.
 * These groups are only a naming habit, since every field is a plain String. Each field is a
 * compile-time constant, so the compiler copies its value into every class that reads it.
 */
package com.alvevel.reading.overseas.util.common;

public class UmengStatistics {
    /**
     * Only the string value leaves this class. Renaming a field changes nothing a consumer sees,
     * but editing a value changes the identifier it receives, and every class that reads the field
     * must be recompiled to pick up the new value.
     */
    public static final String EVENT_NEW_MAIN_PAGE = "new_main_page";

    public static final String EVNET_REGION_STATUS = "region_status";
    public static final String EVENT_NOTIFICATION = "notification";
    public static final String EVENT_NOTIFICATION_STATUS = "notification_status";
    public static final String EVENT_NOTIFICATION_STATUS_ENABLE = "is_enabled";
    public static final String EVENT_CLIENT_REFERRER = "client_referrer";
    public static final String EVENT_UPGRADE_ALERT = "upgrade_alert";
    public static final String EVENT_DAILY_DLG = "daily_alert";
    public static final String EVENT_ONE_ON_ONE_DLG = "1on1_alert";
    /**
     * Unlike most values here, this one uses capitals. String comparison in Java is
     * case-sensitive, so any match against it must use exactly this spelling.
     */
    public static final String EVENT_CHALLENGE_STAY_DLG_EVENT = "Intensive_Reading";
    public static final String EVENT_GOOGLE_ADMOB = "google_admob";

    public static final String EVENT_APP_OPEN = "app_open";
    public static final String EVENT_APP_CLOSE = "app_close";
    public static final String EVENT_APP_FIRST_OPEN = "app_first_open";

    public static final String EVENT_USERNAME_PAGE = "username_page";
    public static final String EVENT_SUBSCRIBLE_PAGE = "subscribe_page";
    public static final String EVENT_SUB_CLICK_CONTUNUE = "sub_click_continue";

    public static final String EVENT_TOP29_PURCHASS_ALERT = "top29_purchass_alert";
    public static final String EVENT_TOP29_PURCHASS_ALERT_BIG = "top29_purchass_alert_big";
    public static final String EVENT_THIRD_PAY_ALERT = "third_payment_alert";
    public static final String EVENT_LOGIN_GUIDE_PAGE = "login_guide_page";
    public static final String EVENT_MAIN_PAGE_TAB = "Main_Page_View"; //主页面tab
    public static final String EVENT_APP_REFERRER = "install_referrer";
    /**
     * Holds the same value, "age_page", as EVENT_AGE_PAGE further down. Either field yields the
     * identical string, but a switch cannot list both as case labels because they are equal
     * constants.
     */
    public static final String EVENT_PAGE_AGE = "age_page";

    /**
     * Starts with an underscore, so it works as a suffix: placing a prefix "x" in front gives
     * "x_pur_success".
     */
    public static final String EVENT_PRE_PUR_SUCCESS = "_pur_success";
    public static final String EVENT_PURCHASE_SIGNUP_ALERT = "purchase_signup_alert";

    //强制升级弹窗
    public static final String TAG_UPGRADE_ALERT = "visit";
    //强制升级弹窗-立即升级
    public static final String TAG_UPGRADE_NOW = "click_upgrade";
    //强制升级弹窗-稍后
    public static final String TAG_UPGRADE_LATER = "click_later";

    public static final String EVENT_NAME_PAGE = "name_page";

    ///// referrer /////
    // 市场服务 连接成功
    public static final String TAG_CLIENT_REFERRER = "client_referrer";
    // 市场服务断开
    public static final String TAG_CLIENT_DISCONNECTED = "client_disconnected";
    // 市场服务不可用
    public static final String TAG_CLIENT_SERVICE_UNAVAILABLE = "client_service_unavalable";
    // 功能不支持
    public static final String TAG_CLIENT_FEATURE_NOT_SUPPORTED = "client_not_support";
    // referrer 获取失败
    public static final String TAG_CLIENT_GET_REFERRER_ERROR = "client_get_ref_error";
    // referrer 为空
    public static final String TAG_APP_REFERRER_EMPTY = "install_referrer_empty";
    /**
     * 观看广告按钮点击
     */
    public static final String TAG_WATCH_ADS_BUTTON_CLICK = "watch_ads_button_click";
    /**
     * 观看广告按钮曝光
     */
    public static final String TAG_WATCH_ADS_BUTTON_SHOW = "watch_ads_button_show";
    /**
     * 自然安装
     */
    public static final String TAG_MEDIA_SOURCE_ORGANIC = "organic";
    /**
     * The hyphen is part of the value, so a comparison must match "non-organic" exactly;
     * "non_organic" would not equal it.
     */
    public static final String TAG_MEDIA_SOURCE_NON_ORGANIC = "non-organic"; //广告投放的
    /**
     * 年龄弹窗
     */
    public static final String EVENT_AGE_PAGE = "age_page";
    /**
     * 年级
     */
    public static final String EVENT_GRADE_PAGE = "grade_page";
    /**
     * 兴趣
     */
    public static final String EVENT_INTERESTS_PAGE = "interests_page";
    /**
     * 计划设计
     */
    public static final String EVENT_PLAN_PAGE = "plan_page";
    /**
     * 订阅
     */
    public static final String EVENT_SUBSCRIBLE_PAGE_INAPP = "subscribe_page_inapp";
/**
 * 订阅 v4.7
 */
public static final String EVENT_SUBSCRIBLE_PAGE_INAPP_V4_7 = "subscribe_page_inapp_v4.7";
    /**
     * 第三方应用
     */
    public static final String EVENT_THIRD_APP = "third_app";
    /**
     * 新手引导
     */
    public static final String EVENT_GUIDE_NEW_USER = "new_user_guide";
    /**
     * 新手引导-主页A/B组
     */
    public static final String EVENT_GUIDE_MAIN_AB = "MainBookGuideAB";

    public static final String EVENT_WELCOME_PAGE = "welcome_page";
    /**
     * App首次安装激活数据
     */
    public static final String EVENT_MEDIA_SOURCE = "media_source";

    /**
     * These three hold distinct values, so a network state maps to exactly one of them.
     */
    public static final String TAG_WIFI = "wifi";
    public static final String TAG_GPRS = "gprs";
    public static final String TAG_NO_INTERNET = "no_internet";
    /**
     * 网络状态
     */
    public static final String EVENT_INTERNEL_STATUS = "internet_status";

    //////////////////////////// 通知 ///////////////////////////////
    public static final String TAG_NOTIFICATION_MSG_NULL = "msg_id_null";
    /**
     * The notification tags pair a null case with an exists case for both the message id and the
     * payload. TAG_NOTIFICATION_PAYLOAD_FORMAT_ERR covers a payload that is present but rejected.
     */
    public static final String TAG_NOTIFICATION_MSG_EXSIT = "msg_id_exsit";
    public static final String TAG_NOTIFICATION_PAYLOAD_NULL = "payload_null";
    public static final String TAG_NOTIFICATION_PAYLOAD_EXSIT = "payload_exsit";
    public static final String TAG_NOTIFICATION_PAYLOAD_FORMAT_ERR = "payload_format_err";
    public static final String TAG_NOTIFICATION_SEND = "send_push";


    /**
     * 退出按钮
     */
    public static final String TAG_CLICK_CLOSE = "click_close";

    /**
     * TAG_VISIT, TAG_UPGRADE_ALERT and TAG_ONE_VISIT all hold "visit", so a received "visit"
     * cannot show which of the three fields produced it.
     */
    public static final String TAG_CLICK = "click";
    public static final String TAG_VISIT = "visit";
    public static final String APP_DEVICE_IDS = "app_device_ids";
    public static final String KEY_CLICK_SIGNUP = "click_signup";

    /**
     * KEY_PARAM_BOOK_ID and ARG_BOOK_ID both hold "book_id", while PARAM_BOOK_ID holds "bookId".
     * Choose the field by the key string the receiver expects, not by its name.
     */
    public static final String KEY_PARAM_BOOK_ID = "book_id";
    public static final String PARAM_TYPE = "type";
    /**
     * PARAM_AGE and ARG_AGE both hold "age", so either field gives the same key.
     */
    public static final String PARAM_ABPLAN = "abplan";
    public static final String PARAM_BOOK_ID = "bookId";
    public static final String PARAM_ERROR_MSG = "errorMsg";
    public static final String PARAM_GSFID = "gsfid";
    public static final String PARAM_GAID = "gaid";
    public static final String PARAM_MEDIA_SOURCE = "media_source";
    public static final String PARAM_CAMPAIGN = "campaign";
    public static final String PARAM_STAY = "stay";  // 停留时间
    public static final String PARAM_AGE = "age";
    public static final String PARAM_ELE_ORDER = "ele_order";
    public static final String PARAM_LEARN_TYPE = "learn_type";  // 学习类型

    //会员标记和使用
    public static final String PARAM_USER_VIP = "user_vip_tag"; //会员标记
    public static final String PARAM_BOOK_VIP = "book_vip_tag"; //书籍会员标记

    public static final String PARAM_VIDEO_ID = "video_id"; //视频id

    /**
     * Ends with an underscore so a suffix can follow: appending "skip" gives "click_skip", the
     * same string as TAG_CLICK_SKIP, so a built tag and a fixed one can match.
     */
    public static final String TAG_CLICK_FORMAT = "click_";
    public static final String TAG_PUR_SUCC = "purchase_success";
    /**
     * Equals TAG_PUR_SUCC plus "_", so appending "x" gives "purchase_success_x". TAG_PUR_SUCC on
     * its own also equals TAG_SUBSCRIBLE_SUCCESS.
     */
    public static final String TAG_PUR_SUCC_FORMAT = "purchase_success_";

    //显示按钮
    public static final String TAG_SHOW = "show";
    //点击按钮
    public static final String TAG_SELECT = "select";
    //左右滑动
    public static final String TAG_SCROLL = "scroll";


    /**
     * Puts "skip" before "click", unlike TAG_CLICK_SKIP below, so the two strings differ and a
     * match on one never catches the other.
     */
    public static final String TAG_GUIDE_CLICK_SKIP = "skip_click";
    public static final String TAG_GUIDE_CLICK_BOOK = "click_book";


    public static final String TAG_CLICK_SKIP = "click_skip";
    public static final String TAG_CLICK_START = "click_start";
    public static final String TAG_CLICK_LOGIN = "click_login";
    /**
     * Holds the same value as KEY_CLICK_SIGNUP, so the same string serves under both a key-style
     * name and a tag-style name.
     */
    public static final String TAG_CLICK_SIGNUP = "click_signup";
    public static final String TAG_CLICK_CLAIM = "click_claim";
    public static final String TAG_TRY_LIMITED_VERSION = "click_try_limited_version";
    public static final String TAG_GUIDE_MAIN_AB_ERROR = "ABError";

    /**
     * Each value is action, then object, then section: "show_book_library" and
     * "click_book_library" differ only in the action, and the teacher tags follow the same order.
     */
    public static final String TAG_SHOW_LIBRARY_BOOK = "show_book_library";
    public static final String TAG_CLICK_LIBRARY_BOOK = "click_book_library";
    public static final String TAG_CLICK_LIBRARY_MORE = "click_more_library";
    public static final String TAG_SHOW_TEACHER = "show_teacher";
    public static final String TAG_CLICK_TEACHER_BOOK = "click_book_teacher";
    public static final String TAG_CLICK_TEACHER_MORE = "click_more_teacher";

    /**
     * Cartoon video tracking
     */
    public static final String TAG_SHOW_CARTOON_VIDEO = "show_catoon_video";
    public static final String TAG_CLICK_CARTOON_VIDEO = "click_cartoon_video";
    public static final String TAG_CLICK_MORE_VIDEO = "click_more_video";
    public static final String TAG_SHOW_MORE_VIDEO = "show_more_video";
    public static final String TAG_CLICK_VIP_VIDEO= "click_vip_videos";
    public static final String TAG_HOME_DAILY = "show_catoon_video";
    public static final String TAG_HOME_PAGE = "show_catoon_video";
    public static final String TAG_HOME_READING = "show_catoon_video";

    /*store*/
    public static final String TAG_CLICK_VIP_BOOKS = "click_vip_books";
    public static final String TAG_SWIPE_BOOKS = "swipe_50books";

    /**
     * The subscription outcomes come as success, fail and cancel. TAG_SUBSCRIBLE_CLOST holds
     * "click_close", the same value as TAG_CLICK_CLOSE and TAG_ONE_CLICK_CLOSE.
     */
    public static final String TAG_SUBSCRIBLE_SUCCESS = "purchase_success";
    public static final String TAG_SUBSCRIBLE_CONTINUE = "click_continue";
    public static final String TAG_SUBSCRIBLE_FAIL = "purchase_fail";
    public static final String TAG_SUBSCRIBLE_CANCEL = "purchase_cancel";
    public static final String TAG_SUBSCRIBLE_CLOST = "click_close";

    public static final String TAG_SUB_PRODUCTS = "products";
    public static final String TAG_SUB_PRODUCTE_RES = "products_result";

    /**
     * Parallels the subscription outcomes above, with "free_trial_" in place of "purchase_".
     * TAG_FREE_TRIAL_FAIL and TAG_FREE_TRIAL_CANCEL complete the set.
     */
    public static final String TAG_FREE_TRIAL_SUCCESS = "free_trial_success";
    //订阅成功
    public static final String EVENT_PURCHASE_SUCC_SUM = "purchase_success_sum";

    public static final String TAG_FREE_TRIAL_FAIL = "free_trial_fail";
    public static final String TAG_FREE_TRIAL_CANCEL = "free_trial_cancel";

    /*新订阅页的元素的展示策略*/
    public static final String TAG_NEW_SUB_ELE_SHOW_POLICY = "element_shown_policy";

    public static final String TAG_CHINESE = "chinese";

    public static final String TAG_NATIVE = "native";

    public static final String TAG_PAGE_STAY_TIME = "page_stay_time";
    /**
     * TAG_APP_REFERRER, TAG_APP_OPEN, TAG_APP_CLOSE and TAG_APP_FIRST_OPEN hold the same values as
     * the matching EVENT_ fields, so each string serves both as an event name and as a tag.
     */
    public static final String TAG_APP_REFERRER = "install_referrer";
    public static final String TAG_APP_OPEN = "app_open";
    public static final String TAG_APP_CLOSE = "app_close";
    public static final String TAG_APP_FIRST_OPEN = "app_first_open";
    public static final String TAG_APP_LIST = "applist";

    //价格
    public static final String ARG_PRODUCT_ID = "productid";
    /**
     * ARG_PRICE_CODE ("price_code") and TAG_PRICE_CURRENCY_CODE ("price_currency_code") are
     * different keys. Code that sends one is not matched by a lookup for the other.
     */
    public static final String ARG_PRICE = "price";
    public static final String TAG_PRICE_CURRENCY_CODE = "price_currency_code";
    public static final String ARG_PRICE_CODE = "price_code";

    public static final String ARG_UID = "uid";
    public static final String ARG_AGE = "age";
    public static final String ARG_GRADE = "grade";
    public static final String ARG_FROM = "from";
    public static final String ARG_FROM_FIRST_ENTER = "first_enter";
    public static final String ARG_INTERESTS = "interests";
    public static final String ARG_INFO = "info";

    public static final String TAG_FLUTTER = "flutter";

    public static final String ARG_BOOK_ID = "book_id";
    public static final String KEY_PARAM_LEVEL_COUNT = "level_count";

    /**
     * From here on, values contain non-ASCII characters. The compiler must read this file in the
     * encoding it was saved in, or these strings compile garbled and no longer equal what other
     * code sends.
     */
    public static final String TAG_DAILY_ENTRY_VISIT = "首页入口曝光";
    public static final String TAG_CLICK_DAILY_ENTRY = "点击首页入口进入每日学";
    public static final String TAG_CLICK_DAILY_READ = "click_learn_dailyread";

    public static final String TAG_CLICK_PAY = "点击订阅";

    //进入会员页
    public static final String TAG_ENTER_VIP_PAGE = "进入VIP页";
    public static final String TAG_ENTER_STAGE_PAGE = "进入关卡页";
    public static final String TAG_CLICK_STAGE_ITEM = "点击关卡";
    public static final String TAG_CLICK_STAGE_CHALLENGER = "点击闯关赛";

    public static final String TAG_CLICK_STAGE_RECORD = "点击录绘本";
    public static final String TAG_CLICK_STAGE_LISTENER = "点击听绘本";

    public static final String TAG_LONG_CLICK_UNLOCK_STAGE = "长按解锁关卡";
    public static final String TAG_STAGE_CARD_VISIT = "卡片曝光";

    /**
     * Shares "click_close" for its closing counterpart below with the subscription close tags, so
     * a close tag alone does not identify the dialog.
     */
    public static final String TAG_ONE_CLICK_BTN = "click_btn"; //点击一键解锁
    //点击弹窗的x
    public static final String TAG_ONE_CLICK_CLOSE = "click_close";

    //点击头像处vip
    public static final String TAG_CLICK_STAGE_HEAD_VIP = "点击头像处VIP";
    //// 学习报告
    public static final String TAG_CLICK_REPORT = "点击学习报告";
    public static final String TAG_PAY_SUC = "订阅成功";
    public static final String TAG_ONE_VISIT = "visit";

    public static final String TAG_CLICK_FOLLOW = "click_follow";


    //// 关卡页
    public static final String kEventStagePage = "Stage_Page";



    //////////////////// VIP
    public static final String kEventVip = "VIP";

    /**
     * These tags follow kEventVip only by position in the file. Nothing in the code ties a tag to
     * an event, so the caller must pass the matching pair.
     */
    public static final String kTagHuDong = "在互动页面参与互动";
    public static final String kTagEnterClass = "点击进入班级内页面";
    public static final String kTagInviteClassConfirm = "接受邀请弹窗点击立即入班";

    ///////////////// 班级 ///////////////
    public static final String kEventClass = "Class_Event";
    /**
     * The entry tags name the place a class was entered from in the part after the underscore, so
     * each entry point has its own value.
     */
    public static final String kTagEnterClassClass = "进入班级_班级页";
    public static final String kTagEnterClassInvite = "进入班级_邀请弹窗";
    public static final String kTagEnterClassMessage = "进入班级_消息页";
    public static final String kTagClickTab = "点击TAB互动";
    public static final String kTagAcceptInviteClass = "接受邀请弹框";

    // 任务页
    public static final String kTagClickInvite = "任务页_邀请好友进班";
    public static final String kTagClickInvitehare = "点击班级邀请分享";

    // 班级详情
    public static final String kTagClickReportGroup = "班级详情_点击举报班级按钮";
    /**
     * Forms a pair with kTagClickReportGroup: one value for pressing the report button and a
     * separate one for submitting, so the two counts stay apart.
     */
    public static final String kTagConfirmReportGroup = "确认提交班级举报信息";

    // 申请认证
    public static final String kTagClickAuthBanner = "点击申请认证banner";

}
