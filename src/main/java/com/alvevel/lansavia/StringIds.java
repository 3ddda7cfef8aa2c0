/*
 * Holds three non-final static int ids, stringIdA to stringIdC, as literals.
 */
package com.alvevel.lansavia;

public final class StringIds {

    private StringIds() {

    }

    public static int stringIdA = 2131689473;

    public static int stringIdB = 2131689474;

    public static int stringIdC = 2131689475;

}
