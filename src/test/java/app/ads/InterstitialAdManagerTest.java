package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvalia.daltenix.learn.controller.DalteNixAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.AppHolder;

import abtest.ABTestHelper;
import app.ads2.AdMobManager;
import app.config.TestVipService;
import app.study.callback.ServiceRegistry;

/**
 * The interstitial gate: a VIP gets no interstitial, not even a request, and the screen goes on
 * at once through the close callback; for anyone else the account's A/B group decides. A picture book's
 * interstitial: the AdMob bridge reports the load's failure (no fill), so no ad is pooled and the book goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @After
    public void tearDown() {
        ServiceRegistry.getInstance().putObject("/profile/user", null);
    }

    @Test
    public void aVipIsNeverAskedToWatchAnInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] closed = new boolean[1];

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(true));
        InterstitialAdManager.loadAd("vip_detail");
        assertFalse(InterstitialAdManager.getLoadedAds().containsKey("vip_detail"));
        assertFalse(InterstitialAdManager.showAdWithCallback(activity, "vip_detail", "detail", () -> closed[0] = true));
        assertTrue(closed[0]);

        // Anyone else gets interstitials as the A/B group of the account says.
        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        String group = ABTestHelper.getInstance().getGroup("ADMOB_INTERSTITIALAD_SHOW",
                String.valueOf(AppHolder.getInstance().getAccount().getUserId()));
        assertEquals(!"NOTSHOW".equals(group), InterstitialAdManager.canShowInterstitial());
    }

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
