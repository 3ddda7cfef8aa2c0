package app.module.daltenix;

/** Resource ids by name, from R. */
public final class ResDrawables {
    public static int icon_back_blue = com.alvevel.reading.overseas.R.drawable.icon_back_blue;
    public static int pic_icon_close = com.alvevel.reading.overseas.R.drawable.pic_icon_close;

    private ResDrawables() {
    }
}
