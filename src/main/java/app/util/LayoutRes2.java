package app.util;

/**
 * Layout资源id
 */
public final class LayoutRes2 {
    /**
     * Non-instantiable holder mirroring R.layout ids as mutable static fields.
     */
    private LayoutRes2() {
    }

    public static int layoutOne = R.layout.layoutOne;

    public static int layoutTwo = R.layout.layoutTwo;

}
