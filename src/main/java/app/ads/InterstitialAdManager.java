/*
 * Keeps a per-placement pool of loaded interstitial ads and shows them on request. Before doing
 * any work, loadAd and showAdWithCallback both consult canShowInterstitial, which requires a
 * non-VIP user, a non-safe online config and the interstitial switch. loadAd requests a new ad
 * only when the pool holds fewer than two ads and none of them is ready. The load callback adds
 * the ad to the pool, and closing an ad triggers another loadAd, so the pool refills after each
 * display. showAdWithCallback takes the first ready ad out of the pool and reports analytics
 * events at each stage.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import app.ads2.AdMobManager;
import app.config.VipService;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.learn.controller.InterstitialAdSwitch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class InterstitialAdManager {
    /**
     * Keys are placement names. Each value set holds the ad objects delivered by onAdLoaded and is
     * shared with the load callbacks.
     */
    private static final Map<String, Set<Object>> loadedAdsByPlacement = new HashMap<String, Set<Object>>();

    static Map<String, Set<Object>> getLoadedAds() {
        return loadedAdsByPlacement;
    }

    public static boolean canShowInterstitial() {
        final VipService userService = (VipService) ServiceRegistry.getObject("/profile/user");
        return !userService.isVip() && !OnlineConfig.getInstance().isSafeVersion() && InterstitialAdSwitch.INSTANCE.shouldShowInterstitial();
    }

    /**
     * Builds the single-entry "from" extras map attached to the show, close and show_success
     * events.
     */
    public static Map<String, String> createFromMap(final String from) {
        final HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("from", from);
        return extras;
    }

    public static void loadAd(final String placement) {
        if (!canShowInterstitial()) {
            return;
        }
        final Map<String, Set<Object>> loadedAds = loadedAdsByPlacement;
        Set<Object> objects = loadedAds.get(placement);
        if (objects == null) {
            objects = new HashSet<Object>();
        }
        // The put keeps the existing set when there is one, so loadedSet and the set fetched later
        // in onAdFailed are the same object.
        loadedAds.put(placement, objects);
        // Example: an empty pool has size 0, finds no ready ad and sends a request. After
        // onAdLoaded the size is 1, so the next call returns early while that ad is still ready.
        if (2 > objects.size()) {
            // An ad that is still ready to show makes another request unnecessary.
            for (final Object key : objects) {
                if (AdMobManager.Companion.isInterstitialAdLoaded(key)) {
                    return;
                }
            }
            UMAnalyticsHelper.reportEvent("ad_interstitial", "request");
            final Set<Object> loadedSet = objects;
            AdMobManager.Companion.loadInterstitial(placement, new AdMobManager.InterstitialAdCallback() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Showing removes the ad from the pool, so reloading on close keeps a fresh ad
                    // available for the same placement.
                    loadAd(placement);
                }
                
                @Override
                public void onAdFailed(final Object ad, final int errorCode, final String errorMsg) {
                    super.onAdFailed(ad, errorCode, errorMsg);
                    // Looks the set up again by placement and skips removal when the placement has
                    // no set.
                    final Set<Object> set = InterstitialAdManager.getLoadedAds().get(placement);
                    if (set != null) {
                        set.remove(ad);
                    }
                    UMAnalyticsHelper.reportEvent("ad_interstitial", "load_failed");
                    Log.e("ad_interstitial", "onAdFailedToLoad: " + errorCode + " msg:" + errorMsg);
                }
                
                @Override
                public void onAdLoaded(final Object ad) {
                    super.onAdLoaded(ad);
                    loadedSet.add(ad);
                    UMAnalyticsHelper.reportEvent("ad_interstitial", "load");
                }
                
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    public static boolean showAd(final Activity activity, final String placement, final String from) {
        return showAdWithCallback(activity, placement, from, null);
    }
    
    /**
     * closeCallback runs exactly once on each false return. On a true return it runs only when the
     * displayed ad closes, through onAdClose.
     */
    public static boolean showAdWithCallback(final Activity activity, final String placement, final String from, final CloseCallback closeCallback) {
        if (!canShowInterstitial()) {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
            return false;
        }
        final Map<String, String> map = createFromMap(from);
        // The show event is reported before any pool check, so it counts attempts. show_success
        // counts ads that actually opened.
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "ad_interstitial", "show", map);
        final Set<Object> set = loadedAdsByPlacement.get(placement);
        if (set == null) {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
            return false;
        }
        // Take the first ad that is ready out of the pool.
        Object ad = null;
        for (final Object candidate : set) {
            if (AdMobManager.Companion.isInterstitialAdLoaded(candidate)) {
                ad = candidate;
                // break follows the removal at once, so iteration does not continue over the
                // changed set.
                set.remove(candidate);
                break;
            }
        }
        if (ad == null) {
            Log.e("ad_interstitial", "ad null ");
            if (closeCallback != null) {
                closeCallback.onClose();
            }
            return false;
        }
        AdMobManager.Companion.showInterstitial(activity, ad, new AdMobManager.InterstitialShowListener() {
            @Override
            public void onAdClose() {
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "ad_interstitial", "close", map);
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }

            @Override
            public void onAdOpened() {
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "ad_interstitial", "show_success", map);
            }
        });
        // true means the ad was handed to AdMobManager for display, not that it has opened yet.
        return true;
    }

    public interface CloseCallback {
        void onClose();
    }
}
