/*
 * Holds four non-final static int identifiers in ascending order; the private constructor blocks
 * instances.
 */
package resourceids;

public final class ColorIds {

    public static int RES_7F110550 = 2131756368;
    public static int RES_7F110551 = 2131756369;
    public static int RES_7F110552 = 2131756370;
    public static int RES_7F110554 = 2131756372;

    private ColorIds() {
    }
}
