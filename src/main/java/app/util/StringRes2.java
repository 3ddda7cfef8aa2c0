/*
 * Exposes string resource ids from R.string as public, non-final static fields; the private
 * constructor keeps the class from being instantiated.
 */
package app.util;

/**
 * String资源id
 */
public final class StringRes2 {
    private StringRes2() {
    }

    public static int stringOne = R.string.stringOne;

    public static int stringTwo = R.string.stringTwo;

    /**
     * StoragePaths reads this id for the toast it shows when a storage directory cannot be
     * resolved.
     */
    public static int storageErrorText = R.string.storageErrorText;

    // Named ids that callers read, from R.
    public static int appName = R.string.app_name;
    /**
     * Field names here match their resources except appName above, which reads app_name.
     */
    public static int defaultPositiveText = R.string.defaultPositiveText;
    public static int defaultNegativeText = R.string.defaultNegativeText;
    public static int noNetworkNoCache = R.string.noNetworkNoCache;
    public static int playModeZeroTip = R.string.playModeZeroTip;
    public static int playModeOneTip = R.string.playModeOneTip;
    public static int playModeTwoTip = R.string.playModeTwoTip;
    public static int play_mode_list_loop = R.string.play_mode_list_loop;
    public static int play_mode_single_loop = R.string.play_mode_single_loop;
    public static int play_mode_shuffle = R.string.play_mode_shuffle;
    public static int loading = R.string.loading;
    public static int timer_off = R.string.timer_off;
    public static int timer_single = R.string.timer_single;
    public static int timer_three = R.string.timer_three;
    public static int timer_ten = R.string.timer_ten;
    public static int timer_twenty = R.string.timer_twenty;
}
