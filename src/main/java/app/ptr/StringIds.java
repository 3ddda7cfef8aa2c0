/*
 * Holds nine string resource ids in mutable static fields. Their values are consecutive, each one
 * greater than the one before, and the private constructor prevents instantiation.
 */
package app.ptr;

public final class StringIds {

    public static int stringIdOne = 2131755373;

    public static int stringIdTwo = 2131755374;

    public static int stringIdThree = 2131755375;

    public static int stringIdFour = 2131755376;

    public static int stringIdFive = 2131755377;

    public static int stringIdSix = 2131755378;

    public static int stringIdSeven = 2131755379;

    public static int stringIdEight = 2131755380;

    public static int stringIdNine = 2131755381;

    private StringIds() {

    }

}
