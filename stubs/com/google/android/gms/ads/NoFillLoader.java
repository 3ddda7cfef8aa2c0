// Part of the stand-in for the Google Mobile Ads (AdMob) API, which no registry serves. There is no ad
// server here, so every load answers "no fill", on the main thread after the call returns, as the
// real SDK answers asynchronously.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFillLoader {

    private NoFillLoader() {
    }

    public static void reportNoFill(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
