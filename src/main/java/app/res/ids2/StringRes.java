package app.res.ids2;

/** Resource ids by name, from R. */
public final class StringRes {
    public static int cancel = com.alvevel.reading.overseas.R.string.cancel;

    private StringRes() {
    }
}
