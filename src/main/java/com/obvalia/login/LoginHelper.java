package com.obvalia.login;

/**
 * Values the login requests send beside the common header fields.
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    /**
     * The device type, as the common header sends it in h_dt: 0 for Android.
     */
    public static String getDeviceType() {
        return "0";
    }
}
