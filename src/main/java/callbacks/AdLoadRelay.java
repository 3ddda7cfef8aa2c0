package callbacks;

import ads.AdData;

/**
 * Hands each load stage on to the listener it wraps.
 */
public class AdLoadRelay implements AdLoadListener {

    private final AdLoadListener listener;

    public AdLoadRelay(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoadStart() {
        listener.onAdLoadStart();
    }

    @Override
    public void onAdFailedToLoad(int code, String message) {
        listener.onAdFailedToLoad(code, message);
    }

    @Override
    public void onAdLoaded(AdData data) {
        listener.onAdLoaded(data);
    }
}
