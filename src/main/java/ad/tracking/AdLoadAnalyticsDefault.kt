/*
 * Tracks the same three ad load stages as AdLoadAnalyticsBase, but files every event under
 * PageTracer's reward event id instead of the ad event id.
 */
package ad.tracking

import ads.AdData
import ads.PageTracer
import com.obvalia.data.UMAnalyticsHelper
import callbacks.AdLoadListener

abstract class AdLoadAnalyticsDefault:AdLoadListener {
    override fun onAdLoadStart() {
        UMAnalyticsHelper.reportEvent(PageTracer.rewardEventId(), PageTracer.loadStartLabel())
    }

    override fun onAdFailedToLoad(code: Int, message: String?) {
        UMAnalyticsHelper.reportEvent(PageTracer.rewardEventId(),  PageTracer.loadFailedLabel())
    }

    /**
     * The loaded AdData is ignored; only the stage label goes out.
     */
    override fun onAdLoaded(data: AdData) {
        UMAnalyticsHelper.reportEvent(PageTracer.rewardEventId(), PageTracer.loadedLabel())
    }
}
