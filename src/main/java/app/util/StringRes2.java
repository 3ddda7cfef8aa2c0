package app.util;

/**
 * String资源id
 */
public final class StringRes2 {
    /**
     * Non-instantiable holder mirroring R.string ids as mutable static fields.
     */
    private StringRes2() {
    }

    public static int stringOne = R.string.stringOne;

    public static int stringTwo = R.string.stringTwo;

    public static int storageErrorText = R.string.storageErrorText;

    // Named ids that callers read, from R.
    public static int appName = R.string.app_name;
    public static int defaultPositiveText = R.string.defaultPositiveText;
    public static int defaultNegativeText = R.string.defaultNegativeText;
}
