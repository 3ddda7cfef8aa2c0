package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import callbacks.RewardAdListener;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.DailyStudyListActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A rewarded ad for a book: VIP users never see one; others get one when AdMob has a fill. A
 * guest's graded-reading list preloads an interstitial through the host the start-up sets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void vipUserIsNotShownARewardAd() {
        RecordingListener listener = showBookReward(true);

        assertTrue(listener.unneeded);
        assertFalse(listener.showed);
    }

    @Test
    public void rewardAdWithoutFillReportsTheFailedLoad() {
        RecordingListener listener = showBookReward(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, listener.failedCode);
        assertFalse(listener.showed);
        assertFalse(listener.rewarded);
    }

    @Test
    public void aGuestsReadingListPreloadsAnInterstitial() throws Exception {
        // The start-up sets the ad host (VIP, safe mode, top screen) on its own thread.
        TestAppHolder.awaitUiInitTask();
        TestAppHolder.installWithGuest();
        Map<String, Map<String, String>> reported = TestAppHolder.recordReports();

        TestAppHolder.openRoute("/pn/grade/home/list", DailyStudyListActivity.class);

        TestAppHolder.waitFor(() -> reported.containsKey("ad_interstitial/load_failed"));
        assertTrue(reported.containsKey("ad_interstitial/load_start"));
    }

    private static RecordingListener showBookReward(final boolean vip) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.INSTANCE.setHost(new AdHost() {
            @Override
            public boolean isSafeMode() {
                return false;
            }

            @Override
            public Activity getTopActivity() {
                return activity;
            }

            @Override
            public boolean isUserVip() {
                return vip;
            }

            @Override
            public boolean isNeedShow(String name) {
                return true;
            }
        });
        RecordingListener listener = new RecordingListener();
        AdManager.INSTANCE.showReward("{\"bookId\":7}", "book_reward", listener);
        return listener;
    }

    private static class RecordingListener extends RewardAdListener {
        boolean unneeded;
        boolean showed;
        boolean rewarded;
        int failedCode;

        @Override
        public void onUnNeededToShow() {
            unneeded = true;
        }

        @Override
        public void onAdShowed() {
            showed = true;
        }

        @Override
        public void onAdRewarded() {
            rewarded = true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String errorMsg) {
            failedCode = errorCode;
        }
    }
}
