package cartoonids;

/** Resource ids by name, from R. */
public final class CartoonLayoutIds {
    public static int cartoonPlayerActivity = com.alvevel.reading.overseas.R.layout.cartoonPlayerActivity;

    private CartoonLayoutIds() {
    }
}
