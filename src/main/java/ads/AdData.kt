/*
 * Mutable holder for one loaded interstitial or rewarded ad, plus a listener waiting for its load.
 */
package ads

import callbacks.AdLoadListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

class AdData(
    var interstitial: InterstitialAd? = null,
    var rewarded: RewardedAd? = null,
    var listener: AdLoadListener? = null,
)
