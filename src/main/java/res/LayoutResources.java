package res;

/** Layout ids by name, from R. */
public final class LayoutResources {
    public static int actionSheet = R.layout.action_sheet;
    public static int actionSheetItem = R.layout.action_sheet_item;
    public static int xc_edit_sheet = R.layout.xc_edit_sheet;
    public static int xc_edit_sheet_item = R.layout.xc_edit_sheet_item;
    public static int xc_tips = R.layout.xc_tips;
    public static int widget_fullscreen_progress = R.layout.widget_fullscreen_progress;
    public static int widget_progress_dialog_for_white = R.layout.widget_progress_dialog_for_white;

    public static int fragment_web_view = R.layout.fragment_web_view;

    public static int videoPlayActivity = R.layout.video_play_activity;
    public static int videoPlayFragment = R.layout.video_play_fragment;
    public static int commonControlView = R.layout.common_control_view;

    public static int loadFailView = R.layout.load_fail_view;

    private LayoutResources() {
    }
    public static int videoPlayDragView = R.layout.video_play_drag_view;
    public static int pbbWebViewLayout = R.layout.pbb_web_view;
}
