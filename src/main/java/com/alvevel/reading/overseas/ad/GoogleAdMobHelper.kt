/*
 * Connects the app's AdMobManager to the Google Mobile Ads SDK for interstitial and rewarded ads.
 * initProxy registers a bridge whose methods delegate to the functions here, so loading and
 * showing go through AdMobManager rather than the SDK directly. Loaded interstitials are passed
 * back through the callback as untyped objects, and the show functions type-check the object
 * again. Rewarded ads carry server-side verification options with the current user id, set at load
 * time and replaced at show time with custom data added.
 */
package com.alvevel.reading.overseas.ad

import android.app.Activity
import android.text.TextUtils
import app.ads2.AdMobManager
import app.util.AppContextHolder
import com.alvevel.reading.overseas.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.obvalia.account.AccountManager2
import com.obvalia.log.ReportCache
import com.obvalia.utils.toast.ToastUtil

object GoogleAdMobHelper {

    /**
     * Registers the bridge; each bridge method forwards its arguments to the matching function
     * below.
     */
    fun initProxy() {
        initTestDeviceIds()
        AdMobManager.init(object : AdMobManager.AdmobBridge {
            // Returns true for any argument, including null, without inspecting it.
            override fun isInterstitialAdLoaded(ad: Any?): Boolean {
                return true
            }

            override fun createInterstitialAd(
                adUnitId: String,
                callback: AdMobManager.InterstitialAdCallback?
            ) {
                createInterAd(adUnitId, callback)
            }

            override fun createRewardedAd(
                adUnitId: String,
                callback: AdMobManager.AdFormatMarker?
            ) {
                createAndLoadRewardedAd(adUnitId, callback)
            }

            override fun showInterstitialAd(
                activity: Activity,
                adObject: Any?,
                listener: AdMobManager.InterstitialShowListener?
            ) {
                showInterstAd(activity, adObject, listener)
            }

            override fun showRewardedAd(
                ad: Any?,
                activity: Activity,
                customData: String,
                callback: AdMobManager.AdEventMarker?
            ) {
                showRewardedAd2(ad, activity, customData, callback)
            }

        }, false)
    }

    private fun initTestDeviceIds() {

    }

    /**
     * Shows the ad only when it is a RewardedAd; verification options holding the current user id
     * and the given custom data replace any options set at load time.
     */
    fun showRewardedAd2(
        ad: Any?,
        activity: Activity,
        customData: String?,
        callbackProxy: AdMobManager.AdEventMarker?
    ) {
        if (ad is RewardedAd) {
            val adCallback: OnUserEarnedRewardListener = OnUserEarnedRewardListener {
            }
            // The user id is sent as its decimal string, so 12345 becomes "12345".
            val uid = AccountManager2.getInstance().userId.toString()

            val serverSideVerificationOptions = ServerSideVerificationOptions.Builder()
                .setCustomData(customData)
                .setUserId(uid)
                .build()
            // Null or empty custom data does not stop the show; it is only logged together with
            // the user id.
            if (TextUtils.isEmpty(customData)) {
                ReportCache.logBusiness(
                    "os_admob_custom",
                    "admob options custom_data empty, user id: $uid"
                )
            }
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }
            }
            // Assigned before show() so that this showing uses them.
            ad.serverSideVerificationOptions = serverSideVerificationOptions
            ad.show(activity, adCallback)
        } else {
            // Null, or any other object type, shows a toast instead of an ad.
            ToastUtil.show(R.string.os_ad_not_init)
        }
    }

    fun showInterstAd(
        activity: Activity,
        adObject: Any?,
        listener: AdMobManager.InterstitialShowListener?
    ) {
        // Anything other than an InterstitialAd, including null, is ignored without notice.
        if (adObject is InterstitialAd) {
            adObject.show(activity)
        }
    }

    /**
     * Loads with the application context, hands the ad to the callback on success and forwards
     * later full-screen events to the same callback.
     */
    fun createInterAd(adUnitId: String, callback: AdMobManager.InterstitialAdCallback?) {
        InterstitialAd.load(AppContextHolder.getAppContext(), adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                callback?.onAdLoaded(interstitialAd)
                // Attached at load time, so events from a later showInterstAd reach the callback
                // that requested this ad.
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        callback?.onAdClosed()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        // Show failures take the same onAdFailed path as load failures, passing
                        // the error with its code and message.
                        callback?.onAdFailed(adError, adError.code, adError.message)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        callback?.onAdImpression()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        callback?.onAdOpened()
                    }
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                callback?.onAdFailed(loadAdError, loadAdError.code, loadAdError.message)
            }
        })
    }

    /**
     * Builds an AdManagerAdRequest; on success the only step is attaching the verification user
     * id.
     */
    fun createAndLoadRewardedAd(adUnitId: String, callback: AdMobManager.AdFormatMarker?) {
        val adCallback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)

                // 服务端校验参数
                val serverSideVerificationOptions = ServerSideVerificationOptions.Builder()
                    .setUserId(AccountManager2.getInstance().userId.toString()) // 此处设置用户 id
                    .build()
                // The id is read at load time; showRewardedAd2 sets fresh options when the ad is
                // shown.
                rewardedAd.serverSideVerificationOptions = serverSideVerificationOptions
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
            }
        }

        val adManagerAdRequest = AdManagerAdRequest.Builder().build()
        RewardedAd.load(
            AppContextHolder.getAppContext(),
            adUnitId,
            adManagerAdRequest,
            adCallback
        )

    }
}
