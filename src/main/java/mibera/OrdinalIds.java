/*
 * Holds index constants INDEX_0 to INDEX_21, each equal to the number in its own name (INDEX_0
 * through Java's default of 0), plus two empty int arrays. No field is final, so none is a
 * compile-time constant, and the private constructor blocks instances.
 */
package mibera;

public final class OrdinalIds {

    public static int INDEX_0; //0
    public static int INDEX_1 = 1;
    public static int INDEX_2 = 2;
    public static int INDEX_3 = 3;
    public static int INDEX_4 = 4;
    public static int INDEX_5 = 5;
    public static int INDEX_6 = 6;
    public static int INDEX_7 = 7;
    public static int INDEX_8 = 8;
    public static int INDEX_9 = 9;
    public static int INDEX_10 = 10;
    public static int INDEX_11 = 11;
    public static int INDEX_12 = 12;
    public static int INDEX_13 = 13;
    public static int INDEX_14 = 14;
    public static int INDEX_15 = 15;
    public static int INDEX_16 = 16;
    public static int INDEX_17 = 17;
    public static int INDEX_18 = 18;
    public static int INDEX_19 = 19;
    public static int INDEX_20 = 20;
    public static int INDEX_21 = 21;

    /**
     * Length 0 here and in ATTRS_1, so reading any element throws ArrayIndexOutOfBoundsException.
     */
    public static int[] ATTRS_0 = new int[]{
    };

    public static int[] ATTRS_1 = new int[]{
    };

    private OrdinalIds() {
    }
}
