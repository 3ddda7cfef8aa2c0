package app.flutter;

/**
 * Holds one mutable static resource id; the private constructor prevents instances.
 */
public final class ResIdsB {

    public static int resId = 2131296700;

    private ResIdsB() {}
}
