package res;

/** Color ids by name, from R. */
public final class ColorResources {
    public static int actionSheetDarkDivider = R.color.action_sheet_dark_divider;
    public static int actionSheetDarkTextLightDivider = R.color.action_sheet_dark_text_light_divider;
    public static int actionSheetLightText = R.color.action_sheet_light_text;

    public static int nav_bg_gold = R.color.nav_bg_gold;
    public static int nav_bg_blue = R.color.nav_bg_blue;
    public static int nav_bg_dark_gold = R.color.nav_bg_dark_gold;
    public static int title_default = R.color.title_default;
    public static int title_blue = R.color.title_blue;
    public static int title_dark_gold = R.color.title_dark_gold;
    public static int divider_blue = R.color.divider_blue;
    public static int webview_background = R.color.webview_background;

    public static int progressBackground = R.color.video_progress_background;

    public static int collapsed_title_text = R.color.collapsed_title_text;

    private ColorResources() {
    }
}
