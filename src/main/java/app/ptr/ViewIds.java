/*
 * Holds four view resource ids in mutable static fields, in a class that cannot be instantiated.
 */
package app.ptr;

public final class ViewIds {

    public static int viewIdOne = 2131297275;

    public static int viewIdTwo = 2131297276;

    public static int viewIdThree = 2131297278;

    public static int viewIdFour = 2131297279;

    private ViewIds() {

    }

}
