/*
 * Holds ten non-final static int identifiers in ascending order, with gaps such as the step from
 * 2131165675 to 2131165677; the private constructor keeps the class from being instantiated.
 */
package resourceids;

public final class DimenIds {

    public static int RES_7F0701EA = 2131165674;
    public static int RES_7F0701EB = 2131165675;
    public static int RES_7F0701ED = 2131165677;
    public static int RES_7F0701EE = 2131165678;
    public static int RES_7F0701EF = 2131165679;
    public static int RES_7F0701F2 = 2131165682;
    public static int RES_7F0701F5 = 2131165685;
    public static int RES_7F0701FA = 2131165690;
    public static int RES_7F0701FE = 2131165694;
    public static int RES_7F0701FF = 2131165695;

    private DimenIds() {
    }
}
