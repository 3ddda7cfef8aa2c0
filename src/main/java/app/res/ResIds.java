package app.res;

/**
 * Icon of the rules button that the shell-store page's title bar shows.
 */
public final class ResIds {
    public static int resId = com.alvevel.reading.overseas.R.drawable.navRuleIcon;

    private ResIds() {
    }
}
