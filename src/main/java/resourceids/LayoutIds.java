/*
 * Holds four non-final static int identifiers in ascending order; the private constructor blocks
 * instances.
 */
package resourceids;

public final class LayoutIds {

    public static int RES_7F0D01D7 = 2131493335;
    public static int RES_7F0D01D8 = 2131493336;
    public static int RES_7F0D01D9 = 2131493337;
    public static int RES_7F0D01DD = 2131493341;

    private LayoutIds() {
    }
}
