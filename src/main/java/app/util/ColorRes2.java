/*
 * Exposes color resource ids from R.color as public, non-final static fields; the private
 * constructor keeps the class from being instantiated.
 */
package app.util;

/**
 * Color资源id
 */
public final class ColorRes2 {
    private ColorRes2() {
    }

    public static int colorOne = R.color.colorOne;

    public static int colorTwo = R.color.colorTwo;

    public static int colorThree = R.color.colorThree;
    // Named ids that callers read, from R.
    public static int messageText = R.color.messageText;
    public static int positiveText = R.color.positiveText;
    public static int negativeText = R.color.negativeText;

}
