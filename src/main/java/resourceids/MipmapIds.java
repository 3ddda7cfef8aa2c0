/*
 * Holds one non-final static int identifier; no instance can be made.
 */
package resourceids;

public final class MipmapIds {

    public static int RES_7F0E0000 = 2131558400;

    private MipmapIds() {
    }
}
