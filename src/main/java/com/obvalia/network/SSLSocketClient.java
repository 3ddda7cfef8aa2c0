package com.obvalia.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * TLS settings of the OkHttp client.
 */
public class SSLSocketClient {
    /**
     * Host names are checked as the platform checks them.
     */
    public static HostnameVerifier getHostNameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
