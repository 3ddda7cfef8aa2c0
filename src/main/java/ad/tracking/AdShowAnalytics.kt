/*
 * Wraps an AdShowListener, forwarding each show callback to it first and then reporting all of
 * them except onUnNeededToShow as analytics events under the ad event id. One params map, seeded
 * with the ad type and, when given, the placement, is sent with each event. The paid and failure
 * handlers add their fields to that map, so any later event also carries them. Unlike
 * AdRewardAnalytics, a reward is forwarded at once and a close is always forwarded as a close.
 */
package ad.tracking

import ads.PageTracer
import android.app.Activity
import com.obvalia.data.UMAnalyticsHelper
import callbacks.AdShowListener
import java.util.HashMap

class AdShowAnalytics(private val activity: Activity,private val adType:String, private val placement:String?, private val listener: AdShowListener): AdShowListener  {
    private val params:HashMap<String,String>

    init {
        params = HashMap()
        params[PageTracer.adTypeKey()] = adType
        // A null placement leaves the key out entirely instead of storing an empty value.
        if (placement != null) {
            params[PageTracer.placementKey()] = placement
        }
    }
    override fun onShowStart() {
        listener.onShowStart()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(),  PageTracer.showStartLabel(), params)
    }

    override fun onAdShowed() {
        listener.onAdShowed()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(),  PageTracer.showedLabel(), params)
    }

    override fun onAdClosed() {
        listener.onAdClosed()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(), PageTracer.closedLabel(), params)
    }

    override fun onAdRewarded() {
        listener.onAdRewarded()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(),PageTracer.rewardedLabel(), params)
    }

    override fun onAdPaid(code: Int, currency: String?, value: Long) {
        listener.onAdPaid(code, currency, value)

        params[PageTracer.paidCodeKey()] = code.toString()
        // A null currency becomes the text null through the string template.
        params[PageTracer.currencyKey()] = "$currency"
        params[PageTracer.paidValueKey()] = value.toString()

        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(), PageTracer.paidLabel(), params)
    }

    override fun onUnNeededToShow() {
        listener.onUnNeededToShow()
    }

    override fun onFailedToShow(code: Int, message: String?) {
        listener.onFailedToShow(code, message)

        params[PageTracer.failMessageKey()] = message?:""

        UMAnalyticsHelper.reportEvent(activity, PageTracer.adEventId(), PageTracer.showFailedLabel(), params)
    }

}
