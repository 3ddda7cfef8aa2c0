package banner;

/**
 * One page of a banner: the picture it shows and the route a tap opens.
 */
public interface BannerItem {
    String getImageUrl();

    String getRoute();
}
