package session;

import android.webkit.CookieManager;

/**
 * Clears what the signed-out user leaves behind: the server's cookies, which the HTTP engine
 * copies into the WebView cookie store (com.obvalia.network.CookieHandler) for web pages.
 */
public class SessionCleaner {
    public static void onLoggedOut() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
