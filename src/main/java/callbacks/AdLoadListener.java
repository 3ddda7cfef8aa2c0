package callbacks;

import ads.AdData;

/**
 * Stages of one ad load: the start is reported before the request, then either the loaded ad or
 * the failure.
 */
public interface AdLoadListener {

    void onAdLoadStart();

    void onAdFailedToLoad(int code, String message);

    void onAdLoaded(AdData data);
}
