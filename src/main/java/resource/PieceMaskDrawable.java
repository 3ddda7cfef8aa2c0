package resource;

/**
 * The four quadrant masks a collectible's picture is cut with, one per piece.
 */
public final class PieceMaskDrawable {
    public static int leftTop = R.drawable.commodity_piece_mask_left_top;
    public static int rightTop = R.drawable.commodity_piece_mask_right_top;
    public static int leftBottom = R.drawable.commodity_piece_mask_left_bottom;
    public static int rightBottom = R.drawable.commodity_piece_mask_right_bottom;

    private PieceMaskDrawable() {
    }
}
