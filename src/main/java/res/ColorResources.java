package res;

/** Color ids by name, from R. */
public final class ColorResources {
    public static int actionSheetDarkDivider = R.color.action_sheet_dark_divider;
    public static int actionSheetDarkTextLightDivider = R.color.action_sheet_dark_text_light_divider;
    public static int actionSheetLightText = R.color.action_sheet_light_text;

    private ColorResources() {
    }
}
