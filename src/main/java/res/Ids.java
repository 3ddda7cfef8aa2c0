package res;

/** Resource ids by name, from R. */
public final class Ids {
    public static int box_opened_alert = R.id.box_opened_alert;
    public static int btn_back = R.id.btn_back;
    public static int btn_box_opened_action = R.id.btn_box_opened_action;
    public static int btn_save = R.id.btn_save;
    public static int btn_share_first = R.id.btn_share_first;
    public static int btn_share_fourth = R.id.btn_share_fourth;
    public static int btn_share_second = R.id.btn_share_second;
    public static int btn_share_third = R.id.btn_share_third;
    public static int buyCommodityAlert = R.id.buyCommodityAlert;
    public static int commodityFragment = R.id.commodityFragment;
    public static int exchangePromptAlert = R.id.exchangePromptAlert;
    public static int headItemFirst = R.id.headItemFirst;
    public static int headItemFourth = R.id.headItemFourth;
    public static int headItemSecond = R.id.headItemSecond;
    public static int headItemThird = R.id.headItemThird;
    public static int imgClose = R.id.img_close;
    public static int imgFirst = R.id.imgFirst;
    public static int imgHeadBg = R.id.imgHeadBg;
    public static int imgIcon = R.id.imgIcon;
    public static int imgMore = R.id.imgMore;
    public static int imgSecond = R.id.imgSecond;
    public static int imgThird = R.id.imgThird;
    public static int img_cover_one = R.id.img_cover_one;
    public static int img_cover_two = R.id.img_cover_two;
    public static int img_lock_one = R.id.img_lock_one;
    public static int img_lock_two = R.id.img_lock_two;
    public static int img_notice_bottom = R.id.img_notice_bottom;
    public static int img_notice_top = R.id.img_notice_top;
    public static int img_poster = R.id.img_poster;
    public static int navigatorBar = R.id.navigatorBar;
    public static int text_ad = R.id.text_ad;
    public static int text_more = R.id.text_more;
    public static int text_title = R.id.text_title;
    public static int text_watch_num_one = R.id.text_watch_num_one;
    public static int text_watch_num_two = R.id.text_watch_num_two;
    public static int titleShare = R.id.titleShare;
    public static int tvMessage = R.id.tvMessage;
    public static int tvShell = R.id.tv_shell;
    public static int tvTitle = R.id.tvTitle;
    public static int tv_box_opened_message = R.id.tv_box_opened_message;
    public static int tv_notice_message = R.id.tv_notice_message;
    public static int tv_notice_subtitle = R.id.tv_notice_subtitle;

    private Ids() {
    }
}
