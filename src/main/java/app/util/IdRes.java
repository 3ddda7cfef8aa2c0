package app.util;

/**
 * ID资源id
 */
public final class IdRes {
    /**
     * Non-instantiable holder mirroring R.id values as mutable static fields.
     */
    private IdRes() {
    }

    public static int idOne = R.id.idOne;

    public static int idTwo = R.id.idTwo;

    public static int idThree = R.id.idThree;

    public static int idFour = R.id.idFour;

    public static int idFive = R.id.idFive;

}
