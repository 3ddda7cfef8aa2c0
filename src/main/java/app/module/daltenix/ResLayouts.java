package app.module.daltenix;

/** Resource ids by name, from R. */
public final class ResLayouts {
    public static int fragment_daltenix_click_listen = com.alvevel.reading.overseas.R.layout.fragment_daltenix_click_listen;

    private ResLayouts() {
    }
}
