/*
 * Holds 44 int arrays, ATTRS_0 to ATTRS_43, plus index constants that name positions in ATTRS_42
 * and ATTRS_43. Fifteen arrays are empty, and every non-empty one lists its values in ascending
 * order; an index constant stays correct only while its array keeps that order and length. No
 * field is final, and the private constructor blocks instances.
 */
package resourceids;

public final class StyleableAttrs {

    /**
     * Length 0, so reading any element throws ArrayIndexOutOfBoundsException; the same holds for
     * the other fourteen empty arrays.
     */
    public static int[] ATTRS_0 = new int[]{
    };

    /**
     * ATTRS_24 starts with this same value, but each new int[] is a separate array object.
     */
    public static int[] ATTRS_1 = new int[]{16842931};

    public static int[] ATTRS_2 = new int[]{16843071};

    public static int[] ATTRS_3 = new int[]{};

    public static int[] ATTRS_4 = new int[]{2130968642,
                                            2130968644,
                                            2130968738,
                                            2130968919,
                                            2130969365,
                                            2130969452};

    public static int[] ATTRS_5 = new int[]{2130968853, 2130968945};

    public static int[] ATTRS_6 = new int[]{};

    /**
     * ATTRS_34 holds the same six values in the same order; they are distinct arrays, so changing
     * an element of one leaves the other as it was.
     */
    public static int[] ATTRS_7 = new int[]{16843036,
                                            16843156,
                                            16843157,
                                            16843158,
                                            16843532,
                                            16843533};

    /**
     * 16842960 also appears in ATTRS_26 and ATTRS_41, and 16843161 opens both ATTRS_9 and
     * ATTRS_35.
     */
    public static int[] ATTRS_8 = new int[]{16842960, 16843161};

    public static int[] ATTRS_9 = new int[]{16843161,
                                            16843849,
                                            16843850,
                                            16843851};

    /**
     * Mixes one small value with three large ones, the small one first, in keeping with the
     * ascending order.
     */
    public static int[] ATTRS_10 = new int[]{16843033,
                                             2130969289,
                                             2130969440,
                                             2130969441};

    public static int[] ATTRS_11 = new int[]{16843074,
                                             2130969437,
                                             2130969438,
                                             2130969439};

    public static int[] ATTRS_12 = new int[]{16842804,
                                             16843117,
                                             16843118,
                                             16843119,
                                             16843120,
                                             16843666,
                                             16843667};

    public static int[] ATTRS_13 = new int[]{};

    public static int[] ATTRS_14 = new int[]{};

    public static int[] ATTRS_15 = new int[]{2130968622};

    /**
     * 16843173 is also the first value of ATTRS_22.
     */
    public static int[] ATTRS_16 = new int[]{16843173,
                                             16843551,
                                             16844359,
                                             2130968623,
                                             2130968963};

    public static int[] ATTRS_17 = new int[]{16843015, 2130968685, 2130968692, 2130968693};

    public static int[] ATTRS_18 = new int[]{};

    /**
     * Seven consecutive values, 2130968904 to 2130968910, at positions 0 to 6.
     */
    public static int[] ATTRS_19 = new int[]{2130968904,
                                             2130968905,
                                             2130968906,
                                             2130968907,
                                             2130968908,
                                             2130968909,
                                             2130968910};

    public static int[] ATTRS_20 = new int[]{};

    public static int[] ATTRS_21 = new int[]{};

    public static int[] ATTRS_22 = new int[]{16843173, 16844052};

    public static int[] ATTRS_23 = new int[]{};

    public static int[] ATTRS_24 = new int[]{16842931,
                                             16842996,
                                             16842997,
                                             16843137};

    public static int[] ATTRS_25 = new int[]{16843436, 16843437};

    public static int[] ATTRS_26 = new int[]{16842766,
                                             16842960,
                                             16843156,
                                             16843230,
                                             16843231,
                                             16843232};

    public static int[] ATTRS_27 = new int[]{};

    public static int[] ATTRS_28 = new int[]{};

    /**
     * 16843126 also appears in ATTRS_33, at its second position.
     */
    public static int[] ATTRS_29 = new int[]{16843126, 16843465, 2130969133};

    public static int[] ATTRS_30 = new int[]{2130969350};

    public static int[] ATTRS_31 = new int[]{2130969136, 2130969139};

    public static int[] ATTRS_32 = new int[]{};

    public static int[] ATTRS_33 = new int[]{16842930,
                                             16843126,
                                             16843131,
                                             16843362,
                                             2130969161};

    public static int[] ATTRS_34 = new int[]{16843036,
                                             16843156,
                                             16843157,
                                             16843158,
                                             16843532,
                                             16843533};

    public static int[] ATTRS_35 = new int[]{16843161};

    public static int[] ATTRS_36 = new int[]{};

    public static int[] ATTRS_37 = new int[]{};

    public static int[] ATTRS_38 = new int[]{};

    public static int[] ATTRS_39 = new int[]{16842752,
                                             16842970,
                                             2130969137,
                                             2130969138,
                                             2130969432};

    public static int[] ATTRS_40 = new int[]{16842964, 2130968646, 2130968647};

    public static int[] ATTRS_41 = new int[]{16842960, 16842994, 16842995};

    /**
     * Its three positions are named by ATTRS_42_0 to ATTRS_42_2; for example ATTRS_42[ATTRS_42_2]
     * reads 2130969475.
     */
    public static int[] ATTRS_42 = new int[]{2130969473, 2130969474, 2130969475};
    /**
     * Has no initializer, so it holds Java's default 0, the first position.
     */
    public static int ATTRS_42_0;
    public static int ATTRS_42_1 = 1;
    public static int ATTRS_42_2 = 2;

    /**
     * Holds 13 values while the constants below name only positions 0 to 11, so the last value,
     * 2130969488 at position 12, has no named index; ATTRS_43[ATTRS_43_11] reads 2130969487.
     */
    public static int[] ATTRS_43 = new int[]{2130969476,
                                             2130969477,
                                             2130969478,
                                             2130969479,
                                             2130969480,
                                             2130969481,
                                             2130969482,
                                             2130969483,
                                             2130969484,
                                             2130969485,
                                             2130969486,
                                             2130969487,
                                             2130969488};
    /**
     * Has no initializer, so it holds Java's default 0, the first position.
     */
    public static int ATTRS_43_0;
    public static int ATTRS_43_1 = 1;
    public static int ATTRS_43_2 = 2;
    public static int ATTRS_43_3 = 3;
    public static int ATTRS_43_4 = 4;
    public static int ATTRS_43_5 = 5;
    public static int ATTRS_43_6 = 6;
    public static int ATTRS_43_7 = 7;
    public static int ATTRS_43_8 = 8;
    public static int ATTRS_43_9 = 9;
    public static int ATTRS_43_10 = 10;
    public static int ATTRS_43_11 = 11;

    private StyleableAttrs() {
    }
}
