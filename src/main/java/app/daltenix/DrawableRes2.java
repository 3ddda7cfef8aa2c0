package app.daltenix;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class DrawableRes2 {
    public static int bg_collection_level = R.drawable.bg_collection_level;
    public static int bg_round_black = R.drawable.bg_round_black;
    public static int book_default_cover = R.drawable.book_default_cover;
    public static int default_avatar = R.drawable.default_avatar;
    public static int new_icon_auto = R.drawable.new_icon_auto;
    public static int new_icon_manu = R.drawable.new_icon_manu;
    public static int pb_img_dlg_trial_picbook_continue = R.drawable.pb_img_dlg_trial_picbook_continue;
    public static int pb_img_dlg_trial_two_book = R.drawable.pb_img_dlg_trial_two_book;
    public static int pb_img_dlg_trial_vip = R.drawable.pb_img_dlg_trial_vip;
    public static int play_cover_default = R.drawable.play_cover_default;
    public static int rank_first = R.drawable.rank_first;
    public static int rank_second = R.drawable.rank_second;
    public static int rank_third = R.drawable.rank_third;
}
