/*
 * Holds thirteen non-final static int identifiers in ascending order, from 2131100035 to
 * 2131100056, with gaps between some neighbours. Because the fields are not final they are read at
 * run time rather than inlined, and the private constructor blocks instances.
 */
package resourceids;

public final class StringIds {

    public static int RES_7F060183 = 2131100035;
    public static int RES_7F060186 = 2131100038;
    public static int RES_7F060187 = 2131100039;
    public static int RES_7F060188 = 2131100040;
    public static int RES_7F060189 = 2131100041;
    public static int RES_7F06018A = 2131100042;
    public static int RES_7F06018F = 2131100047;
    public static int RES_7F060190 = 2131100048;
    public static int RES_7F060191 = 2131100049;
    public static int RES_7F060192 = 2131100050;
    public static int RES_7F060194 = 2131100052;
    public static int RES_7F060195 = 2131100053;
    public static int RES_7F060198 = 2131100056;

    private StringIds() {
    }
}
