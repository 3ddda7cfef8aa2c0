package res;

/** Drawable ids by name, from R. */
public final class DrawableResources {
    public static int actionSheetBackgroundDark = R.drawable.action_sheet_background_dark;
    public static int actionSheetBackgroundLight = R.drawable.action_sheet_background_light;
    public static int actionSheetItemBackgroundDark = R.drawable.action_sheet_item_background_dark;
    public static int actionSheetItemBackgroundLight = R.drawable.action_sheet_item_background_light;
    public static int progress = R.drawable.progress;
    public static int submarineFrame1 = R.drawable.submarine_frame_1;
    public static int submarineFrame2 = R.drawable.submarine_frame_2;
    public static int submarineFrame3 = R.drawable.submarine_frame_3;
    public static int submarineFrame4 = R.drawable.submarine_frame_4;
    public static int submarineFrame5 = R.drawable.submarine_frame_5;
    public static int submarineFrame6 = R.drawable.submarine_frame_6;
    public static int submarineFrame7 = R.drawable.submarine_frame_7;
    public static int submarineFrame8 = R.drawable.submarine_frame_8;
    public static int submarineFrame9 = R.drawable.submarine_frame_9;

    public static int back_icon_default = R.drawable.back_icon_default;
    public static int back_icon_gold = R.drawable.back_icon_gold;
    public static int back_icon_blue = R.drawable.back_icon_blue;
    public static int share_icon_gold = R.drawable.share_icon_gold;
    public static int share_icon_blue = R.drawable.share_icon_blue;
    public static int downloadTipIcon = R.drawable.download_tip_icon;
    public static int webview_text = R.color.webview_text;
    public static int webview_icon = R.color.webview_icon;
    public static int webview_title = R.dimen.webview_title;

    public static int progressThumb = R.drawable.video_progress_thumb;
    public static int progressTrack = R.drawable.video_progress_track;
    public static int playingIcon = R.drawable.video_playing_icon;
    public static int playingIconAlt = R.drawable.video_playing_icon_alt;
    public static int pausedIcon = R.drawable.video_paused_icon;
    public static int pausedIconAlt = R.drawable.video_paused_icon_alt;
    public static int closeIcon = R.drawable.video_close_icon;
    public static int fullScreenIcon = R.drawable.video_full_screen_icon;

    private DrawableResources() {
    }
}
