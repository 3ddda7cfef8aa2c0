package callbacks;

/**
 * What a caller of a rewarded ad hears: the show stages, and a failed load when no ad could be
 * had. Every method does nothing here, so callers override only the ones they need.
 */
public abstract class RewardAdListener implements AdShowListener {

    public void onAdFailedToLoad(int errorCode, String errorMsg) {
    }

    @Override
    public void onShowStart() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdRewarded() {
    }

    @Override
    public void onAdPaid(int precisionType, String currencyCode, long valueMicros) {
    }

    @Override
    public void onUnNeededToShow() {
    }

    @Override
    public void onFailedToShow(int code, String message) {
    }
}
