/*
 * Forwards interstitial ad loading, showing and load checks to one AdmobBridge kept in the
 * companion object, and picks ad unit ids for the interstitial and rewarded formats. init must run
 * before any load, show or check call, because getAdmob throws otherwise. Ad objects travel as
 * Any: the bridge creates them and hands them to InterstitialAdCallback.onAdLoaded, and callers
 * pass them back to showInterstitial and isInterstitialAdLoaded. The interstitial unit follows the
 * testMode flag, while the rewarded unit follows ServerHelper.isProductEnv.
 */
package app.ads2

import android.app.Activity
import com.alvevel.business.server.ServerHelper

abstract class AdMobManager {

    interface AdEventMarker
    interface AdFormatMarker

    /**
     * Every event method has an empty default body, so a subclass overrides only the events it
     * needs.
     */
    abstract class InterstitialAdCallback {
        open fun onAdLoaded(ad: Any) {}
        open fun onAdFailed(ad: Any?, errorCode: Int, errorMsg: String?) {}
        open fun onAdOpened() {}
        open fun onAdClosed() {}
        open fun onAdImpression() {}
        open fun onAdClicked() {}
    }

    interface InterstitialShowListener {
        fun onAdClose()
        fun onAdOpened()
    }

    interface AdmobBridge {
        fun createInterstitialAd(adUnitId: String, callback: InterstitialAdCallback?)
        fun showInterstitialAd(activity: Activity, ad: Any?, listener: InterstitialShowListener?)
        fun isInterstitialAdLoaded(ad: Any?): Boolean
        fun createRewardedAd(adUnitId: String, callback: AdFormatMarker?)
        fun showRewardedAd(ad: Any?, activity: Activity, customData: String, callback: AdEventMarker?)
    }

    companion object {
        private val testInterstitialUnit = "ca-app-pub-3940256099942544/1033173712"
        private val productionInterstitialUnit = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
        private val interstitialUnitSample = "ca-app-pub-3940256099942544/5224354917"
        private val testRewardedUnit = "YOUR_ADMOB_REWARDED_TEST_UNIT_ID"
        private val productionRewardedUnit = "YOUR_ADMOB_REWARDED_UNIT_ID"

        /**
         * testMode and admob are shared by the whole process, and each init call overwrites both,
         * so the last call wins.
         */
        private var testMode: Boolean = false
        private var admob: AdmobBridge? = null

        fun init(admob: AdmobBridge, testMode: Boolean) {
            this.admob = admob
            this.testMode = testMode
        }

        fun loadInterstitial(adUnitId: String, callback: InterstitialAdCallback?) {
            getAdmob().createInterstitialAd(adUnitId, callback)
        }

        fun showInterstitial(activity: Activity, interstitialAd: Any?, listener: InterstitialShowListener?) {
            getAdmob().showInterstitialAd(activity, interstitialAd, listener)
        }

        fun isInterstitialAdLoaded(interstitialAd: Any?): Boolean {
            return getAdmob().isInterstitialAdLoaded(interstitialAd)
        }

        fun getInterstitialAdUnit(): String {
            // Test mode returns testInterstitialUnit; otherwise productionInterstitialUnit is
            // returned.
            return if (testMode) testInterstitialUnit else productionInterstitialUnit
        }

        fun getRewardedUnit(): String {
            // The choice depends on the server environment, not on testMode, so this getter and
            // getInterstitialAdUnit can disagree about which unit to use.
            return if(ServerHelper.isProductEnv()) {
                productionRewardedUnit
            } else {
                testRewardedUnit
            }
        }

        private fun getAdmob(): AdmobBridge {
            // The exception is thrown whenever init has not yet supplied a bridge.
            return admob ?: throw UninitializedPropertyAccessException("lateinit property iGoogleAdmob has not been initialized")
        }
    }
}
