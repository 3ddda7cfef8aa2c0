package app.util;

/**
 * Drawable资源id
 */
public final class DrawableRes2 {
    /**
     * Non-instantiable holder mirroring R.drawable ids as mutable static fields.
     */
    private DrawableRes2() {
    }

    public static int drawableOne = R.drawable.drawableOne;

    public static int drawableTwo = R.drawable.drawableTwo;

}
