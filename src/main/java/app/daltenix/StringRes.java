package app.daltenix;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class StringRes {
    public static int age = R.string.age;
    public static int net_err = R.string.net_err;
    public static int os_pb_title_become_vip = R.string.os_pb_title_become_vip;
    public static int os_pb_title_continue_reading = R.string.os_pb_title_continue_reading;
    public static int os_pb_title_later = R.string.os_pb_title_later;
    public static int os_pb_title_try_now = R.string.os_pb_title_try_now;
    public static int os_pb_trial_vip_alert_content = R.string.os_pb_trial_vip_alert_content;
    public static int os_pb_trial_vip_alert_continue_content = R.string.os_pb_trial_vip_alert_continue_content;
    public static int os_pb_trial_vip_alert_two_book_content = R.string.os_pb_trial_vip_alert_two_book_content;
    public static int player_collect_list_err = R.string.player_collect_list_err;
    public static int player_play_list_err = R.string.player_play_list_err;
    public static int product_official = R.string.product_official;
    public static int product_personal = R.string.product_personal;
    public static int read_auto_play_off = R.string.read_auto_play_off;
    public static int read_auto_play_on = R.string.read_auto_play_on;
    public static int read_network_error = R.string.read_network_error;
    public static int read_record_all_pages = R.string.read_record_all_pages;
    public static int read_score_format = R.string.read_score_format;
    public static int server_points = R.string.server_points;
    public static int cancel = R.string.cancel;
    public static int video_unlock_succ = R.string.video_unlock_succ;
    public static int restart = R.string.restart;
    public static int dlna_disconnect = R.string.dlna_disconnect;
    public static int dlna_disconnect_desc = R.string.dlna_disconnect_desc;
    public static int prompt = R.string.prompt;
    public static int un_install_qq_tips = R.string.un_install_qq_tips;
}
