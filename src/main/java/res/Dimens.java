package res;

/** Resource ids by name, from R. */
public final class Dimens {
    public static int dp_20 = R.dimen.dp_20;

    private Dimens() {
    }
}
