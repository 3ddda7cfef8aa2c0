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

    private DrawableResources() {
    }
}
