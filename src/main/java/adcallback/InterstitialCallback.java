package adcallback;

import callbacks.AdShowListener;

/**
 * What a caller of an interstitial ad hears. Every method does nothing here, so callers override
 * only the stages they need (closed, failed, not needed).
 */
public abstract class InterstitialCallback implements AdShowListener {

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
