package app.flutter;

/**
 * Holds one mutable static resource id; the private constructor prevents instances.
 */
public final class ResIdsD {

    public static int resId = 2131756334;

    private ResIdsD() {}
}
