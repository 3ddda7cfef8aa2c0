/*
 * Keeps the current WeixinCallback behind a SoftReference, so the holder alone does not keep it
 * strongly reachable.
 */
package com.obvalia.login.thirdlogin;

import java.lang.ref.SoftReference;

public abstract class WeixinCallbackHolder {

    private static SoftReference callback = null;

    public interface WeixinCallback {

    }

    public static void setCallback(WeixinCallback callback) {
        WeixinCallbackHolder.callback = new SoftReference(callback);
    }
}
