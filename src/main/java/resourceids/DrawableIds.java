/*
 * Holds two consecutive non-final int identifiers; no instance can be made.
 */
package resourceids;

public final class DrawableIds {

    public static int RES_7F08069B = 2131232411;
    public static int RES_7F08069C = 2131232412;

    private DrawableIds() {
    }
}
