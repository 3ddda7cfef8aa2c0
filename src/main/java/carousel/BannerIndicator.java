package carousel;

/**
 * Shows which page of a banner is on screen.
 */
public interface BannerIndicator {
    void onPositionChanged(int position, int count);
}
