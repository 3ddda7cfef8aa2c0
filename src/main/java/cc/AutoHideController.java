package cc;

/** Resource ids by name, from R (the subtitle row colours of the song player). */
public final class AutoHideController {
    public static int textSelected = com.alvevel.reading.overseas.R.color.textSelected;
    public static int textNormal = com.alvevel.reading.overseas.R.color.textNormal;

    private AutoHideController() {
    }
}
