/*
 * OkHttp cookie jar that sends no cookies with requests. It copies each cookie from a response
 * into the WebView CookieManager under the response URL's host, and logs any exception instead of
 * throwing it.
 */
package com.obvalia.network;

import android.webkit.CookieManager;

import app.util.Logger2;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieHandler implements CookieJar {
    public CookieHandler () {

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // This jar never attaches cookies to an outgoing request, whatever the URL.
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        try {
            CookieManager cookieManager = CookieManager.getInstance();

            String host = url.host();

            cookieManager.setAcceptCookie(true);

            // Acceptance is switched on first, then each cookie is written in its header string
            // form.
            for (Cookie cookie : cookies) {
                cookieManager.setCookie(host, cookie.toString());
            }

        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
   }
}
