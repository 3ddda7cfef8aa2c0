package app.daltenix;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class LayoutIds {
    public static int act_daltenix_listening = R.layout.act_daltenix_listening;
    public static int act_daltenix_reading = R.layout.act_daltenix_reading;
    public static int activity_my_purchase_book = R.layout.activity_my_purchase_book;
    public static int daltenix_main_level_item = R.layout.daltenix_main_level_item;
    public static int fragment_book_level = R.layout.fragment_book_level;
    public static int fragment_container = R.layout.fragment_container;
    public static int item_product_play_list = R.layout.item_product_play_list;
    public static int item_vip_book_theme = R.layout.item_vip_book_theme;
    public static int textview_with_scrollbar = R.layout.textview_with_scrollbar;
    public static int view_item_album_list = R.layout.view_item_album_list;
    public static int view_item_enroll_product = R.layout.view_item_enroll_product;
    public static int view_item_enroll_rank = R.layout.view_item_enroll_rank;
    public static int view_item_my_purchase_book = R.layout.view_item_my_purchase_book;
}
