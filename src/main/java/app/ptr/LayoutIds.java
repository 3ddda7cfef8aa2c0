/*
 * Holds one layout resource id in a mutable static field; the private constructor prevents
 * instantiation.
 */
package app.ptr;

public final class LayoutIds {

    public static int layoutId = 2131493018;

    private LayoutIds() {

    }

}
