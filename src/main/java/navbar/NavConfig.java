package navbar;

/**
 * The app-wide look of the navigation bars: the app sets it at start-up (InitModuleHelper), the bar
 * views apply it while it is on.
 */
public class NavConfig {
    private static NavConfig instance;

    private Style navBarStyle = new Style();
    private boolean navBarVisible;

    public static synchronized NavConfig getInstance() {
        if (instance == null) {
            instance = new NavConfig();
        }
        return instance;
    }

    public void setNavBarConfig(Style style) {
        navBarStyle = style;
    }

    public void setNavBarVisible(boolean visible) {
        navBarVisible = visible;
    }

    public Style getNavigationBarStyle() {
        return navBarStyle;
    }

    public boolean isEnabled() {
        return navBarVisible;
    }

    public static class Style {
        public int titleColor;
        public int backgroundColor;
        public int titleTextSize;
        public int backIconRes;
        public boolean showDivider;
        public int height;
        public boolean titleBold;
        public int leftPadding;
    }
}
