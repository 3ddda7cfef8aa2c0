/*
 * Holds one public, mutable static int and cannot be instantiated.
 */
package app.res;

public final class ResIdHolder {
    public static int resourceId = 2131298113;
    private ResIdHolder() {
    }
}
