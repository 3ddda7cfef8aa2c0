/*
 * Wraps the Google Mobile Ads rewarded API. load reports start, then either failure or an AdData
 * holding the ad, to an AdLoadListener. show attaches full-screen callbacks, paid-event handling
 * and server-side verification options before displaying, and forwards each event to an
 * AdShowListener.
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
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.obvalia.account.AccountManager2

object RewardedLoader {

    /**
     * Forwards the ad's revenue as precision type, currency code and value in micros.
     */
    private fun reportPaid(listener: AdShowListener, adValue: AdValue) {
        listener.onAdPaid(
            adValue.precisionType,
            adValue.currencyCode,
            adValue.valueMicros
        )
    }

    /**
     * The reward item's type and amount are dropped; only the fact of the reward is reported.
     */
    private fun reportRewarded(listener: AdShowListener, rewardItem: RewardItem) {
        listener.onAdRewarded()
    }

    fun load(context: Context, adUnitId: String?, listener: AdLoadListener) {
        // A null unit id returns silently, without onAdLoadStart.
        if (adUnitId == null) return

        val adRequest = AdRequest.Builder().build()
        // Start is reported before the SDK call, so showBookReward's placeholder is cached before
        // any result.
        listener.onAdLoadStart()
        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)

                    // Uses the error's own message, unlike the interstitial loader, which reads
                    // the cause.
                    listener.onAdFailedToLoad(
                        error.code,
                        error.message
                    )
                }

                override fun onAdLoaded(rewardAd: RewardedAd) {
                    super.onAdLoaded(rewardAd)
                    listener.onAdLoaded(AdData(rewarded = rewardAd))
                }
            }
        )
    }

    fun show(activity: Activity, rewardAd: RewardedAd, cusData: String, listener: AdShowListener) {
        rewardAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                listener.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                super.onAdFailedToShowFullScreenContent(error)

                // A null error message becomes an empty string.
                listener.onFailedToShow(
                    error.code,
                    error.message ?: ""
                )
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                listener.onAdShowed()
            }
        }

        rewardAd.onPaidEventListener = OnPaidEventListener { adValue ->
            reportPaid(listener, adValue)
        }

        // The current account's user id and the caller's custom data are attached for server-side
        // reward verification, so they must be set before show().
        val options = ServerSideVerificationOptions.Builder()
            .setUserId(AccountManager2.getInstance().userId.toString())
            .setCustomData(cusData)
            .build()
        rewardAd.serverSideVerificationOptions = options

        // The reward callback fires when the user earns the reward, separately from the ad being
        // closed.
        rewardAd.show(activity) { rewardItem ->
            reportRewarded(listener, rewardItem)
        }
    }

}
