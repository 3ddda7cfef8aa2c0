package res;

/** Resource ids by name, from R. */
public final class Layouts {
    public static int activityCommodityTopicList = R.layout.activityCommodityTopicList;
    public static int cartoon_video_recommend_item = R.layout.cartoon_video_recommend_item;
    public static int dlg_normal_pic = R.layout.dlg_normal_pic;
    public static int pbb_item_view_textview_menu = R.layout.pbb_item_view_textview_menu;
    public static int view_item_commodity = R.layout.view_item_commodity;
    public static int view_item_commodity_buy = R.layout.view_item_commodity_buy;
    public static int window_more_menu = R.layout.window_more_menu;
    public static int viewUsers = R.layout.view_users;

    private Layouts() {
    }
}
