/*
 * Reports each of the three ad load stages it overrides as an analytics event under PageTracer's
 * ad event id, with one label per stage.
 */
package ad.tracking

import ads.AdData
import ads.PageTracer
import com.obvalia.data.UMAnalyticsHelper
import callbacks.AdLoadListener

abstract class AdLoadAnalyticsBase:AdLoadListener {
    override fun onAdLoadStart() {
        UMAnalyticsHelper.reportEvent(PageTracer.adEventId(), PageTracer.loadStartLabel())
    }

    /**
     * The failure code and message are dropped; only the failed label is reported.
     */
    override fun onAdFailedToLoad(code: Int, message: String?) {
        UMAnalyticsHelper.reportEvent(PageTracer.adEventId(),  PageTracer.loadFailedLabel())
    }

    override fun onAdLoaded(data: AdData) {
        UMAnalyticsHelper.reportEvent(PageTracer.adEventId(), PageTracer.loadedLabel())
    }
}
