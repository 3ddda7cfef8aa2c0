package cc;

/** Resource ids by name, from R. */
public final class LayoutRes {
    public static int ENG_NO_DATA_VIEW = com.alvevel.reading.overseas.R.layout.ENG_NO_DATA_VIEW;
    public static int ENG_NO_NETWORK_VIEW = com.alvevel.reading.overseas.R.layout.ENG_NO_NETWORK_VIEW;
    public static int NO_DATA_PLACE_VIEW2 = com.alvevel.reading.overseas.R.layout.NO_DATA_PLACE_VIEW2;
    public static int NO_DATA_PLACE_VIEW3 = com.alvevel.reading.overseas.R.layout.NO_DATA_PLACE_VIEW3;

    private LayoutRes() {
    }
}
