package res;

/** Resource ids by name, from R. */
public final class Colors {
    public static int text_color_33 = R.color.text_color_33;
    public static int navigator_color = R.color.navigator_color;
    public static int progress = R.color.commodity_progress;

    private Colors() {
    }
}
