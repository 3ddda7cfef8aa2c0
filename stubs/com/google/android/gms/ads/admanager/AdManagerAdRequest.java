// Stand-in for the Google Mobile Ads (AdMob) API, which no registry serves: the Ad Manager request.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest(Builder builder) {
        super(null);
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
