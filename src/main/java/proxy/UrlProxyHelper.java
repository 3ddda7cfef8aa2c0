package proxy;

/**
 * Address of a media URL for the players. No local caching proxy runs in this app, so a URL is
 * played from where it is and nothing counts as cached.
 */
public class UrlProxyHelper {

    public static String getProxyUrl(String url) {
        return url;
    }

    public static boolean isCached(String url) {
        return false;
    }
}
