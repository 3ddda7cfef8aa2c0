/*
 * Exposes layout resource ids from R.layout as public, non-final static fields set at class
 * initialisation. Each field has the same name as the resource it reads, so renaming a layout
 * means renaming its field and readers.
 */
package app.util;

/**
 * Layout资源id
 */
public final class LayoutRes2 {
    /**
     * Private and empty so the class is never instantiated.
     */
    private LayoutRes2() {
    }

    public static int layoutOne = R.layout.layoutOne;

    public static int layoutTwo = R.layout.layoutTwo;

    // Named ids that callers read, from R.
    public static int activity_audio_play = R.layout.activity_audio_play;
    public static int activity_cartoon_main = R.layout.activity_cartoon_main;
    /**
     * Shares its name with the view id IdRes.audio_play_container, but the two are separate fields
     * holding ids of different resource types.
     */
    public static int audio_play_container = R.layout.audio_play_container;
    public static int cartoon_act_album_video_list = R.layout.cartoon_act_album_video_list;
    public static int cartoon_act_cartoon_video_v2 = R.layout.cartoon_act_cartoon_video_v2;
    public static int cartoon_by_dlg_notice = R.layout.cartoon_by_dlg_notice;
    public static int cartoon_dlg_fresh_guide = R.layout.cartoon_dlg_fresh_guide;
    public static int cartoon_dlg_landscape_video_unlock = R.layout.cartoon_dlg_landscape_video_unlock;
    public static int cartoon_view_video_control_v2 = R.layout.cartoon_view_video_control_v2;
    public static int compactLayout = R.layout.compactLayout;
    /**
     * country and county are two separate layouts whose names differ by one letter.
     */
    public static int country = R.layout.country;
    public static int county = R.layout.county;
    public static int defaultDialog = R.layout.defaultDialog;
    public static int dialog_option_picker = R.layout.dialog_option_picker;
    public static int expandedLayout = R.layout.expandedLayout;
    public static int fragment_cartoon_main = R.layout.fragment_cartoon_main;
    public static int fragment_cartoon_player = R.layout.fragment_cartoon_player;
    public static int itemTimerOption = R.layout.itemTimerOption;
    public static int latitude = R.layout.latitude;
    public static int opUser = R.layout.opUser;
    public static int province = R.layout.province;
    public static int songSubtitlesItem = R.layout.songSubtitlesItem;
    public static int street = R.layout.street;
    public static int testFlag = R.layout.testFlag;
    public static int view_audio_control = R.layout.view_audio_control;
    public static int view_item_purchase_book = R.layout.view_item_purchase_book;
}
