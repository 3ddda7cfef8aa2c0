package app.res.ids2;

/** Resource ids by name, from R. */
public final class StringRes {
    public static int cancel = com.alvevel.reading.overseas.R.string.cancel;

    private StringRes() {
    }
    public static int video_unlock_succ = com.alvevel.reading.overseas.R.string.video_unlock_succ;
    public static int restart = com.alvevel.reading.overseas.R.string.restart;
    public static int dlna_disconnect = com.alvevel.reading.overseas.R.string.dlna_disconnect;
    public static int dlna_disconnect_desc = com.alvevel.reading.overseas.R.string.dlna_disconnect_desc;
    public static int prompt = com.alvevel.reading.overseas.R.string.prompt;
    public static int un_install_qq_tips = com.alvevel.reading.overseas.R.string.un_install_qq_tips;
}
