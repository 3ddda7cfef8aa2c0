/*
 * Holds one literal id field; the private constructor blocks instantiation.
 */
package app.core;

/** Resource id constants. */
public final class ResourceIdsSix {
    public static int style2131821089 = 2131821089;

    private ResourceIdsSix() {
    }
}
