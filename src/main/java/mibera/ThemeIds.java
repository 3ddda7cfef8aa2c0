/*
 * Holds four non-final static int identifiers; the private constructor keeps the class from being
 * instantiated.
 */
package mibera;

public final class ThemeIds {

    public static int RES_7F0A04CC = 2131297484;
    public static int RES_7F0A04CE = 2131297486;
    public static int RES_7F0A04CF = 2131297487;
    public static int RES_7F0A04D0 = 2131297488;

    private ThemeIds() {
    }
}
