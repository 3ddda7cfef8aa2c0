/*
 * Wraps an AdShowListener, passing show callbacks on to it and reporting all of them except
 * onUnNeededToShow as analytics events under the reward event id. One params map, seeded with the
 * ad type, is sent with every event and keeps the paid and failure fields once they are added, so
 * later events carry them too. onAdRewarded is not passed on; it only sets a flag. onAdClosed then
 * forwards a reward in place of the close, so the listener learns of a reward only if it arrives
 * before the close.
 */
package ad.tracking

import ads.PageTracer
import android.app.Activity
import com.obvalia.data.UMAnalyticsHelper
import callbacks.AdShowListener
import java.util.HashMap

class AdRewardAnalytics(private val activity: Activity, private val adType:String?, private val listener: AdShowListener): AdShowListener  {
    private val params:HashMap<String,String>
    private var rewarded:Boolean = false

    init {
        params = HashMap()
        // A null adType is stored as an empty string, so the map holds only non-null values.
        params[PageTracer.adTypeKey()] = adType ?: ""
    }

    override fun onShowStart() {
        listener.onShowStart()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(),  PageTracer.showStartLabel(), params)
    }

    override fun onAdShowed() {
        listener.onAdShowed()
        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(),  PageTracer.showedLabel(), params)
    }

    override fun onAdClosed() {
        // A rewarded close is reported to the listener as a reward instead of a plain close
        if (rewarded) {
            listener.onAdRewarded()
        } else {
            listener.onAdClosed()
        }
        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(), PageTracer.closedLabel(), params)
    }

    override fun onAdRewarded() {
        rewarded = true
        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(),PageTracer.rewardedLabel(), params)
    }

    override fun onAdPaid(code: Int, currency: String?, value: Long) {
        listener.onAdPaid(code, currency, value)

        params[PageTracer.paidCodeKey()] = code.toString()
        params[PageTracer.currencyKey()] = "$currency"
        params[PageTracer.paidValueKey()] = value.toString()

        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(), PageTracer.paidLabel(), params)
    }

    /**
     * Only forwarded; no analytics event is reported for this case.
     */
    override fun onUnNeededToShow() {
        listener.onUnNeededToShow()
    }

    override fun onFailedToShow(code: Int, message: String?) {
        listener.onFailedToShow(code, message)

        params[PageTracer.failMessageKey()] = message?:""

        UMAnalyticsHelper.reportEvent(activity, PageTracer.rewardEventId(), PageTracer.showFailedLabel(), params)
    }

}
