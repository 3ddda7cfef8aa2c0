package com.obvalia.log;

/**
 * Get the callback of socket connection success or not
 *
 */
public interface LoggerCallback {
    /**
     * Both callbacks receive the domain, IP and port, each as a string.
     */
    public void onSocketConnectFail(String domain, String ip, String port);

    public void onSocketConnectSuccess(String domain, String ip, String port);
}
