/*
 * Exposes drawable resource ids from R.drawable as public static int fields that callers read
 * instead of R. Each field is set once when the class initialises. None is final, so code that
 * assigns one changes the id every later reader sees. The private constructor means the class is
 * used only through its static fields.
 */
package app.util;

/**
 * Drawable资源id
 */
public final class DrawableRes2 {
    /**
     * Private and empty so no instance can be made; every member is static.
     */
    private DrawableRes2() {
    }

    /**
     * Reading the field gives the same int as reading R.drawable.drawableOne directly, unless some
     * code has reassigned it.
     */
    public static int drawableOne = R.drawable.drawableOne;

    public static int drawableTwo = R.drawable.drawableTwo;

    // Named ids that callers read, from R.
    public static int arrow_load_left = R.drawable.arrow_load_left;
    public static int arrow_load_right = R.drawable.arrow_load_right;
    public static int coverPlaceholder = R.drawable.coverPlaceholder;
    /**
     * This is the one field in this class whose name differs from its resource: defaultCover holds
     * the id of default_cover, so a search by the resource name alone misses this field.
     */
    public static int defaultCover = R.drawable.default_cover;
    public static int icCheckNormal = R.drawable.icCheckNormal;
    public static int icCheckSelected = R.drawable.icCheckSelected;
    public static int ic_audio_paused = R.drawable.ic_audio_paused;
    public static int ic_audio_playing = R.drawable.ic_audio_playing;
    public static int icon_loop_list = R.drawable.icon_loop_list;
    public static int icon_loop_single = R.drawable.icon_loop_single;
    public static int icon_pause = R.drawable.icon_pause;
    public static int icon_play = R.drawable.icon_play;
    public static int icon_share_dlg_circle = R.drawable.icon_share_dlg_circle;
    public static int icon_share_dlg_friend = R.drawable.icon_share_dlg_friend;
    public static int icon_share_dlg_qq = R.drawable.icon_share_dlg_qq;
    public static int icon_share_dlg_weibo = R.drawable.icon_share_dlg_weibo;
    public static int icon_shuffle = R.drawable.icon_shuffle;
    public static int icon_volume_off = R.drawable.icon_volume_off;
    public static int icon_volume_on = R.drawable.icon_volume_on;
    public static int negativeButtonBg = R.drawable.negativeButtonBg;
    public static int noteFirst = R.drawable.noteFirst;
    public static int noteFourth = R.drawable.noteFourth;
    public static int noteSecond = R.drawable.noteSecond;
    public static int noteThird = R.drawable.noteThird;
    public static int notificationIcon = R.drawable.notificationIcon;
    public static int pauseIcon = R.drawable.pauseIcon;
    public static int playIcon = R.drawable.playIcon;
    public static int positiveButtonBg = R.drawable.positiveButtonBg;
    public static int share_to_wx_icon = R.drawable.share_to_wx_icon;
    public static int timer_option_divider = R.drawable.timer_option_divider;
    public static int video_ic_screen_image = R.drawable.video_ic_screen_image;
    public static int video_unlock_landscape_bg = R.drawable.video_unlock_landscape_bg;
    /**
     * Like those above, these fields share their resource's name, so renaming a drawable means
     * renaming the field and every reader of it.
     */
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
