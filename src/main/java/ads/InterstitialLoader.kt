/*
 * Wraps the Google Mobile Ads interstitial API. load reports start, then either failure or a new
 * AdData holding the ad, to an AdLoadListener. show wires full-screen events to an AdShowListener
 * before displaying the ad.
 */
package ads

import android.app.Activity
import android.content.Context
import callbacks.AdLoadListener
import callbacks.AdShowListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object InterstitialLoader {

    private fun logAdValue(adValue: AdValue) {
        val purchaseEventValue: Long = adValue.valueMicros
    }

    fun load(context: Context, adUnitId: String?, listener: AdLoadListener) {
        // A null unit id returns without any callback, so callers that cache on onAdLoadStart add
        // nothing.
        if (adUnitId == null) return

        // Reported before the SDK request, so the caller's placeholder exists before any result
        // arrives.
        listener.onAdLoadStart()

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, adUnitId, adRequest, object :
            InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Handle the error
                super.onAdFailedToLoad(adError)

                // The message comes from the error's cause and is null when there is no cause.
                listener.onAdFailedToLoad(
                    adError.code,
                    adError.cause?.message
                )
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                listener.onAdLoaded(AdData(interstitialAd))
            }
        })
    }

    fun show(activity: Activity, interAd: InterstitialAd, listener: AdShowListener) {
        // Callbacks are attached before show() so that events during display reach the listener.
        interAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                listener.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                listener.onFailedToShow(
                    adError.code,
                    adError.message
                )
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                listener.onAdShowed()
            }
        }

        interAd.onPaidEventListener = OnPaidEventListener { adValue ->
            logAdValue(adValue)
        }

        // Dismissal maps to onAdClosed, which AdManager uses to preload a replacement.
        interAd.show(activity)

    }
}
