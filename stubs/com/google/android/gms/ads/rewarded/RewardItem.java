// Stand-in for the Google Mobile Ads (AdMob) API, which no registry serves.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
