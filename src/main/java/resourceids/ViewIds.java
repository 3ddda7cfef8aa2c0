/*
 * Holds 27 non-final static int identifiers in ascending order, some in consecutive runs. Since
 * the fields are not final they are not constant expressions, so they cannot serve as switch case
 * labels and have to be compared in if statements; the private constructor blocks instances.
 */
package resourceids;

public final class ViewIds {

    public static int RES_7F0A011D = 2131296541;
    /**
     * Five consecutive values, 2131296774 to 2131296778.
     */
    public static int RES_7F0A0206 = 2131296774;
    public static int RES_7F0A0207 = 2131296775;
    public static int RES_7F0A0208 = 2131296776;
    public static int RES_7F0A0209 = 2131296777;
    public static int RES_7F0A020A = 2131296778;
    public static int RES_7F0A034F = 2131297103;
    public static int RES_7F0A0358 = 2131297112;
    public static int RES_7F0A0359 = 2131297113;
    public static int RES_7F0A03A4 = 2131297188;
    public static int RES_7F0A03A5 = 2131297189;
    public static int RES_7F0A044D = 2131297357;
    public static int RES_7F0A045D = 2131297373;
    /**
     * Three consecutive values, 2131297496 to 2131297498.
     */
    public static int RES_7F0A04D8 = 2131297496;
    public static int RES_7F0A04D9 = 2131297497;
    public static int RES_7F0A04DA = 2131297498;
    public static int RES_7F0A053D = 2131297597;
    public static int RES_7F0A053E = 2131297598;
    public static int RES_7F0A053F = 2131297599;
    public static int RES_7F0A0561 = 2131297633;
    public static int RES_7F0A0565 = 2131297637;
    public static int RES_7F0A0693 = 2131297939;
    public static int RES_7F0A0694 = 2131297940;
    public static int RES_7F0A0695 = 2131297941;
    public static int RES_7F0A073B = 2131298107;
    public static int RES_7F0A075C = 2131298140;
    public static int RES_7F0A075D = 2131298141;

    private ViewIds() {
    }
}
