package res;

/** Resource ids by name, from R. */
public final class Dimens {
    public static int dp_20 = R.dimen.dp_20;
    public static int cornerRadius = R.dimen.os_store_cover_corner_radius;

    private Dimens() {
    }

    // Named ids that callers read, from R.
    public static int bookItemSpace = R.dimen.book_item_space;
    public static int bookListEdgeSpace = R.dimen.book_list_edge_space;
    public static int levelListEndSpace = R.dimen.level_list_end_space;
    public static int dp_17 = R.dimen.dp_17;
}
