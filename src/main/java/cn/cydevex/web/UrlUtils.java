package cn.cydevex.web;

import android.net.Uri;

/**
 * Reads values from web page urls.
 */
public class UrlUtils {

    /**
     * The decoded value of the query parameter, or null when the url lacks it or cannot be parsed.
     */
    public static String getParam(String url, String key) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
