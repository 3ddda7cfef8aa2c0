package ads

/**
 * Event ids, labels and parameter keys of the ad analytics (ad/tracking): one event id for
 * interstitials and one for rewarded ads, a label per stage.
 */
object PageTracer {
    fun adEventId() = "ad_interstitial"
    fun rewardEventId() = "ad_reward"

    fun loadStartLabel() = "load_start"
    fun loadFailedLabel() = "load_failed"
    fun loadedLabel() = "loaded"
    fun showStartLabel() = "show_start"
    fun showedLabel() = "showed"
    fun closedLabel() = "closed"
    fun rewardedLabel() = "rewarded"
    fun paidLabel() = "paid"
    fun showFailedLabel() = "show_failed"

    fun adTypeKey() = "ad_type"
    fun placementKey() = "placement"
    fun paidCodeKey() = "paid_code"
    fun currencyKey() = "currency"
    fun paidValueKey() = "paid_value"
    fun failMessageKey() = "fail_message"
}
