// Stand-in for the Google Mobile Ads (AdMob) API, which no registry serves: the ad request. It
// carries nothing, since the stand-in loads no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
