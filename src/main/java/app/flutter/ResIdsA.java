package app.flutter;

/**
 * Holds one mutable static resource id; the private constructor prevents instances.
 */
public final class ResIdsA {

    public static int resId = 2131165263;

    private ResIdsA() {}
}
