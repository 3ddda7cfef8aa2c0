/*
 * Holds a single non-final static int identifier; the private constructor blocks instances.
 */
package mibera;

public final class LayoutResIds {

    public static int RES_7F0D01CE = 2131493326;

    private LayoutResIds() {
    }
}
