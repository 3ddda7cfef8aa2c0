package callbacks;

/**
 * Stages of showing one full-screen ad, from the start of the attempt to its close, with the paid
 * and reward events in between. onUnNeededToShow means the ad was not wanted (VIP, safe mode or
 * switched off).
 */
public interface AdShowListener {

    void onShowStart();

    void onAdShowed();

    void onAdClosed();

    void onAdRewarded();

    /** valueMicros is in millionths of the currency unit. */
    void onAdPaid(int precisionType, String currencyCode, long valueMicros);

    void onUnNeededToShow();

    void onFailedToShow(int code, String message);
}
