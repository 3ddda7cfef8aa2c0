// Stand-in for the Google Mobile Ads (AdMob) API, which no registry serves: the error a failed ad
// load reports. The stand-in reports every load as "no fill" (code 3).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null);
    }
}
