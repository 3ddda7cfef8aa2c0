package res;

/** Resource ids by name, from R. */
public final class Dimens {
    public static int dp_20 = R.dimen.dp_20;
    public static int cornerRadius = R.dimen.os_store_cover_corner_radius;

    private Dimens() {
    }
}
