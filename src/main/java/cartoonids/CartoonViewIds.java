package cartoonids;

/** Resource ids by name, from R. */
public final class CartoonViewIds {
    public static int backButton = com.alvevel.reading.overseas.R.id.backButton;
    public static int fragmentContainer = com.alvevel.reading.overseas.R.id.fragmentContainer;

    private CartoonViewIds() {
    }
}
