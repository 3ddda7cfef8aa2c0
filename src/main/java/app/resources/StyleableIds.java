/*
 * Holds the index values 0 to 10, each equal to the number in its name (defaultIndex is 0), and
 * eight arrays of integer ids. All are public static fields that are not final, so any code can
 * reassign them.
 */
package app.resources;

public final class StyleableIds {
    private StyleableIds() {
    }

    public static int defaultIndex = 0;
    public static int index1 = 1;
    public static int index2 = 2;
    public static int index3 = 3;
    public static int index4 = 4;
    public static int index5 = 5;
    public static int index6 = 6;
    public static int index7 = 7;
    public static int index8 = 8;
    public static int index9 = 9;
    public static int index10 = 10;
    /**
     * attrSetA and attrSetG begin with the same id, so that id appears in both arrays, at position
     * 0 in each.
     */
    public static int[] attrSetA = {16843173, 16843551, 16844359, 2130968623, 2130968963};
    public static int[] attrSetB = {2130968962, 2130969355};
    public static int[] attrSetC = {16842931, 2130968970, 2130968971, 2130968972, 2130969017, 2130969026,
            2130969027};
    public static int[] attrSetD = {2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968910};
    public static int[] attrSetE = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968901, 2130968911,
            2130968912, 2130968913, 2130969472};
    public static int[] attrSetF = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrSetG = {16843173, 16844052};
    public static int[] attrSetH = {16842948, 16842993, 2130968871, 2130968872, 2130968873, 2130968874,
            2130968875, 2130968969, 2130969224, 2130969276, 2130969348};
}
