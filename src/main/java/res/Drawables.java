package res;

/** Resource ids by name, from R. */
public final class Drawables {
    public static int bg_window_pop_down = R.drawable.bg_window_pop_down;
    public static int cartoon_ic_video_list_lock = R.drawable.cartoon_ic_video_list_lock;
    public static int cartoon_ic_video_list_play = R.drawable.cartoon_ic_video_list_play;
    public static int commodityHeadBg = R.drawable.commodityHeadBg;
    public static int defaultAvatar = R.drawable.default_avatar;
    public static int default_avatar = R.drawable.default_avatar;
    public static int commodity_item_shade = R.drawable.commodity_item_shade;
    public static int commodity_item_off_bg = R.drawable.commodity_item_off_bg;
    public static int icon_back_nav = R.drawable.icon_back_nav;
    public static int navRuleIcon = R.drawable.navRuleIcon;
    public static int nav_back_blue = R.drawable.nav_back_blue;
    public static int notice_bottom_image = R.drawable.notice_bottom_image;
    public static int notice_top_image = R.drawable.notice_top_image;
    public static int submarine_01 = R.drawable.submarine_01;
    public static int submarine_02 = R.drawable.submarine_02;
    public static int submarine_03 = R.drawable.submarine_03;
    public static int submarine_04 = R.drawable.submarine_04;
    public static int submarine_05 = R.drawable.submarine_05;
    public static int submarine_06 = R.drawable.submarine_06;
    public static int submarine_07 = R.drawable.submarine_07;
    public static int submarine_08 = R.drawable.submarine_08;
    public static int submarine_09 = R.drawable.submarine_09;
    public static int trialAlertPic = R.drawable.trialAlertPic;
    public static int trialBookAlertPic = R.drawable.trialBookAlertPic;
    public static int video_recommend_loading = R.drawable.video_recommend_loading;

    private Drawables() {
    }
}
