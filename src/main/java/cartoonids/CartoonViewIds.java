package cartoonids;

/** Resource ids by name, from R. */
public final class CartoonViewIds {
    public static int backButton = com.alvevel.reading.overseas.R.id.backButton;

    private CartoonViewIds() {
    }
}
