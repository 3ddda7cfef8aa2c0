/*
 * Holds eight non-final int identifiers whose values run consecutively from 2131756274 to
 * 2131756281 in declaration order; a private constructor blocks instances.
 */
package mibera;

public final class StringResIds {

    public static int RES_7F1104F2 = 2131756274;
    public static int RES_7F1104F3 = 2131756275;
    public static int RES_7F1104F4 = 2131756276;
    public static int RES_7F1104F5 = 2131756277;
    public static int RES_7F1104F6 = 2131756278;
    public static int RES_7F1104F7 = 2131756279;
    public static int RES_7F1104F8 = 2131756280;
    public static int RES_7F1104F9 = 2131756281;

    private StringResIds() {
    }
}
