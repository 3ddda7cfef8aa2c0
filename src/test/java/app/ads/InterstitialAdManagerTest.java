package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvalia.daltenix.learn.controller.DalteNixAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads2.AdMobManager;

/**
 * A picture book's interstitial: the AdMob bridge that start-up installs reports the load's
 * failure (no fill), so no ad is pooled and the book goes on at once (the close callback runs).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    @Test
    public void anInterstitialWithoutFillLetsTheBookGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] failedCode = {-1};

        AdMobManager.Companion.loadInterstitial(DalteNixAds.getFirstAdUnitId(), new AdMobManager.InterstitialAdCallback() {
            @Override
            public void onAdFailed(Object ad, int errorCode, String errorMsg) {
                failedCode[0] = errorCode;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] closed = {false};
        boolean shown = InterstitialAdManager.showAdWithCallback(activity, DalteNixAds.getFirstAdUnitId(), "book_end",
                () -> closed[0] = true);

        assertEquals(3, failedCode[0]);
        assertFalse(shown);
        assertTrue(closed[0]);
    }
}
