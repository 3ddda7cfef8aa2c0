package app.flutter;

/**
 * Holds one mutable static resource id; the private constructor prevents instances.
 */
public final class ResIdsC {

    public static int resId = 2131492935;

    private ResIdsC() {}
}
