// Stand-in for the Google Mobile Ads (AdMob) API, which no registry serves.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
