package app.daltenix.gate;

/**
 * The free preview of a VIP picture book in the listen screen. While a reader who is not VIP
 * turns the free pages of a VIP book, the book is held here; the listen screen releases it when
 * it closes, so the next book starts a preview of its own. The page limit itself is
 * DalteNixPageList.isNotRestrict and the paywall in DalteNixFragment.onPageSelected.
 */
public final class PreviewGate {
    private static final PreviewGate INSTANCE = new PreviewGate();

    /**
     * Book id under preview, 0 when none.
     */
    private long previewBookId;

    public static PreviewGate getInstance() {
        return INSTANCE;
    }

    public synchronized void release() {
        previewBookId = 0;
    }
}
