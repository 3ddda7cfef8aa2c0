/*
 * Gates interstitial and rewarded ads and serves them from two AdCache instances. Loads put an
 * empty AdData into a cache when they start and fill it when the SDK delivers, so pending loads
 * count toward the cache limit. Shows take a loaded entry out. When no rewarded ad is ready, the
 * caller waits on a pending entry and the ad shows once its load ends. With host null, nothing
 * loads or shows.
 */
package ads

import android.content.pm.ActivityInfo
import callbacks.AdLoadListener
import callbacks.AdLoadRelay
import callbacks.AdShowListener
import callbacks.RewardAdListener
import ad.tracking.AdLoadAnalyticsBase
import ad.tracking.AdLoadAnalyticsDefault
import ad.tracking.AdRewardAnalytics
import ad.tracking.AdShowAnalytics

object AdManager {

    private val interstitialCache = AdCache()
    private val rewardCache = AdCache()

    var host: AdHost? = null

    /**
     * True for VIP, for safe mode, or when isNeedShow for ad_reward_<placement> is not true, which
     * includes a null host; a null placement forms the key ad_reward_null.
     */
    fun isRewardSkipped(placement: String?): Boolean {
        return host?.isUserVip() == true
                || host?.isSafeMode() == true
                || host?.isNeedShow("ad_reward_${placement}") != true
    }

    fun preloadInterstitial(adUnitId: String? = null) {
        if (host?.isUserVip() == true || host?.isSafeMode() == true) {
            return
        }

        val topActivity = host?.getTopActivity() ?: return
        // Without an explicit unit id, the top activity's orientation picks the portrait or
        // landscape unit.
        val finalUnitId = adUnitId ?: if (topActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            AdUnitIds.interstitialPortrait()
        else
            AdUnitIds.interstitialLandscape()
        // Stops once the unit holds a loaded ad or two entries in any state, so repeated calls do
        // not stack loads.
        if (interstitialCache.hasAvailable(finalUnitId)) {
            return
        }
        InterstitialLoader.load(topActivity, finalUnitId, object : AdLoadAnalyticsBase() {
            // Placeholder shared by these callbacks: it is cached at load start, removed by
            // identity on failure and given the ad on success, which makes it eligible for
            // takeLast.
            val admobData = AdData()

            override fun onAdFailedToLoad(code: Int, message: String?) {
                super.onAdFailedToLoad(code, message)
                interstitialCache.remove(finalUnitId, admobData)
            }

            override fun onAdLoadStart() {
                super.onAdLoadStart()
                interstitialCache.put(finalUnitId, admobData)
            }

            override fun onAdLoaded(data: AdData) {
                super.onAdLoaded(data)
                admobData.interstitial = data.interstitial
            }
        })
    }

    fun showInterstitial(
        unitId: String?,
        unitType: String,
        actId: String? = null,
        fallback: Boolean = true,
        listener: AdShowListener
    ) {
        val topActivity = host?.getTopActivity() ?: return

        val analytics =
            AdShowAnalytics(
                topActivity,
                unitType,
                actId,
                listener
            )

        if (host?.isUserVip() == true
            || host?.isSafeMode() == true
            || host?.isNeedShow("ad_interstitial_${unitType}") != true
        ) {
            analytics.onUnNeededToShow()
            return
        }

        analytics.onShowStart()

        var finalUnitId = unitId ?: if (topActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            AdUnitIds.interstitialPortrait()
        else
            AdUnitIds.interstitialLandscape()

        var cachedAds = interstitialCache.takeLast(finalUnitId)
        if (cachedAds == null && fallback) {
            // Fallback tries the other orientation, and any unit id that is not the portrait one
            // swaps to portrait. Example: if landscape is empty, portrait is checked next.
            finalUnitId = if (finalUnitId == AdUnitIds.interstitialPortrait()) AdUnitIds.interstitialLandscape() else AdUnitIds.interstitialPortrait()
            cachedAds = interstitialCache.takeLast(finalUnitId)
        }
        if (cachedAds?.interstitial == null) {
            analytics.onFailedToShow(-1, "No Cached Ads")
            return
        }

        InterstitialLoader.show(
            topActivity,
            cachedAds?.interstitial!!,
            object :
                AdShowListener {
                override fun onAdClosed() {
                    analytics.onAdClosed()
                    // Refills the unit the ad came from, which may be the fallback orientation.
                    preloadInterstitial(finalUnitId)
                }

                override fun onAdPaid(precisionType: Int, currencyCode: String, valueMicros: Long) {
                    analytics.onAdPaid(precisionType, currencyCode, valueMicros)
                }

                override fun onAdRewarded() {
                    analytics.onAdRewarded()
                }

                override fun onAdShowed() {
                    analytics.onAdShowed()
                }

                override fun onFailedToShow(code: Int, message: String?) {
                    analytics.onFailedToShow(code, message)
                }

                override fun onShowStart() {
                    analytics.onShowStart()
                }

                override fun onUnNeededToShow() {
                    analytics.onUnNeededToShow()
                }
            })
    }

    /**
     * placement是广告位的id
     */
    fun showReward(cusData: String, placement: String?, listener: RewardAdListener) {
        if (isRewardSkipped(placement)) {
            listener.onUnNeededToShow()
            return
        }

        val act = host?.getTopActivity()

        if (act == null) {
            listener.onUnNeededToShow()
            return
        }

        val analytics = AdRewardAnalytics(
            act,
            placement,
            listener
        )

        analytics.onShowStart()

        val targetUnitId = AdUnitIds.rewarded()
        // Only loaded entries come out of takeLast, so this branch shows immediately.
        val cachedAds = rewardCache.takeLast(targetUnitId)
        if (cachedAds?.rewarded != null) {
            RewardedLoader.show(act, cachedAds?.rewarded!!, cusData, analytics)
        } else {
            // With no loaded ad and two pending entries, an arbitrary pending one is reused.
            // Otherwise showBookReward starts a load and returns its placeholder, or returns null
            // when gated off or when there is no activity.
            val data = if (rewardCache.hasAvailable(targetUnitId)) {
                rewardCache.peekFirst(targetUnitId)
            } else {
                showBookReward()
            }
            if (data == null) {
                listener.onAdFailedToLoad(-1, "Load Failed")
                analytics.onFailedToShow(-1, "Load Failed")
            } else {
                // Replaces any earlier waiter on this entry, so only the latest showReward call is
                // notified when the load ends.
                data.listener = AdLoadRelay(object : AdLoadListener {
                    override fun onAdFailedToLoad(code: Int, message: String?) {
                        listener.onAdFailedToLoad(code, message)
                        analytics.onFailedToShow(code, message)
                    }

                    override fun onAdLoadStart() {

                    }

                    override fun onAdLoaded(data: AdData) {
                        // This data is the cached placeholder passed back by showBookReward, so
                        // removal by identity takes it out before it is shown on the activity
                        // captured earlier.
                        rewardCache.remove(targetUnitId, data)
                        RewardedLoader.show(act, data?.rewarded!!, cusData, analytics)
                    }
                })
            }
        }
    }

    /**
     * 预加载书籍奖励广告位的激励广告
     */
    fun showBookReward(): AdData? {
        // Gated by the fixed key ad_reward_book_reward, independent of showReward's placement.
        if (host?.isUserVip() == true
            || host?.isSafeMode() == true
            || host?.isNeedShow("ad_reward_book_reward") != true) {
            return null
        }

        val act = host?.getTopActivity()

        if (act == null) {
            return null
        }

        val targetUnitId = AdUnitIds.rewarded()
        if (rewardCache.hasAvailable(targetUnitId)) {
            return null
        }

        val data = AdData()
        RewardedLoader.load(act, targetUnitId, object : AdLoadAnalyticsDefault() {
            override fun onAdFailedToLoad(code: Int, message: String?) {
                super.onAdFailedToLoad(code, message)
                rewardCache.remove(targetUnitId, data)
                data.listener?.onAdFailedToLoad(code, message)
            }

            override fun onAdLoadStart() {
                super.onAdLoadStart()
                rewardCache.put(targetUnitId, data)
            }

            override fun onAdLoaded(adData: AdData) {
                super.onAdLoaded(adData)
                data.rewarded = adData.rewarded
                // The ad is copied into the placeholder before notifying, so the waiter receives
                // the cached entry itself.
                data.listener?.onAdLoaded(data)
            }
        })

        // Returned while still pending. It is already cached, because RewardedLoader.load reports
        // load start before the SDK call, unless load returned early on a null unit id.
        return data
    }

}
