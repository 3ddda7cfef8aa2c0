// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. There is no QQ here:
// a login or share is answered with an error, on the main thread after the call returns, as the
// SDK answers later through the caller's activity result. No account is ever handed out.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No request of this stand-in goes through an activity, so no result is handled here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotAvailable(listener, "login");
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotAvailable(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotAvailable(listener, "shareToQzone");
    }

    private void answerNotAvailable(final IUiListener listener, final String action) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available",
                        action + " for app " + appId));
            }
        });
    }
}
