/*
 * Holds one mutable static int resource identifier, and the class cannot be instantiated.
 */
package app.ids2;

public final class ResourceIds {
    public static int resourceId = 2131298114;

    private ResourceIds() {
    }
}
