package app.module.res;

/** Resource ids by name, from R. */
public final class ResLayouts {
    public static int item_vip_view = com.alvevel.reading.overseas.R.layout.item_vip_view;
    public static int fragment_daltenix_click_listen = com.alvevel.reading.overseas.R.layout.fragment_daltenix_click_listen;

    private ResLayouts() {
    }
}
