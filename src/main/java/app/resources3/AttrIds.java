/*
 * Holds two styleable attribute-id arrays and index constants into them, in a class that cannot be
 * instantiated. styleableAttrIds is styleableAttrIdsExtended without its first and third entries,
 * so it has 29 entries against 31. As a result, the same attribute sits at different indices in
 * the two arrays.
 */
package app.resources3;

public final class AttrIds {

    public static int attrIndex0 = 0;

    public static int attrIndex1 = 1;

    /**
     * Same value as attrIndex2, so both select the third entry of an array.
     */
    public static int attrIndex2Alt = 2;

    public static int attrIndex2 = 2;

    public static int attrIndex3 = 3;

    public static int attrIndex4 = 4;

    public static int attrIndex5 = 5;

    public static int attrIndex6 = 6;

    public static int attrIndex7 = 7;

    public static int attrIndex8 = 8;

    public static int attrIndex9 = 9;

    public static int attrIndex10 = 10;

    public static int attrIndex11 = 11;

    public static int attrIndex12 = 12;

    public static int attrIndex13 = 13;

    public static int attrIndex14 = 14;

    public static int attrIndex15 = 15;

    public static int attrIndex16 = 16;

    public static int attrIndex17 = 17;

    public static int attrIndex18 = 18;

    public static int attrIndex19 = 19;

    public static int attrIndex20 = 20;

    public static int attrIndex21 = 21;

    public static int attrIndex22 = 22;

    public static int attrIndex23 = 23;

    public static int attrIndex24 = 24;

    public static int attrIndex25 = 25;

    public static int attrIndex26 = 26;

    public static int attrIndex27 = 27;

    public static int attrIndex28 = 28;

    /**
     * Has no initializer, so Java sets it to 0, the same index as attrIndex0.
     */
    public static int attrIndexUnset;

    /**
     * Example: styleableAttrIds[0] holds the same id as index 1 here, and index 2 in the shorter
     * array matches index 4 here.
     */
    public static int[] styleableAttrIdsExtended = new int[] {
            2130968612,
            2130968613,
            2130968614,
            2130968643,
            2130968868,
            2130968869,
            2130968870,
            2130969135,
            2130969157,
            2130969158,
            2130969165,
            2130969168,
            2130969169,
            2130969170,
            2130969222,
            2130969223,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969490
    };

    /**
     * The index constants 0 through 28 cover exactly this array's 29 positions. Used on the
     * extended array, the same index picks a different id: index 28 gives 2130969244 there, but
     * 2130969490 here.
     */
    public static int[] styleableAttrIds = new int[] {
            2130968613,
            2130968643,
            2130968868,
            2130968869,
            2130968870,
            2130969135,
            2130969157,
            2130969158,
            2130969165,
            2130969168,
            2130969169,
            2130969170,
            2130969222,
            2130969223,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969490
    };

    private AttrIds() {

    }

}
