package com.alvevel.lansavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.app.AppCompatActivity;
import app.config.VipService;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class QuizDialogHelperTest {

    private static VipService member(final boolean vip) {
        return new VipService() {
            @Override
            public boolean isVip() {
                return vip;
            }

            @Override
            public boolean isExpired() {
                return !vip;
            }

            @Override
            public long getExpireTime() {
                return 0;
            }

            @Override
            public void refresh() {
            }

            @Override
            public void applyConfig(JSONObject values) {
            }

            @Override
            public void addCallback(VipCallback callback) {
            }
        };
    }

    @After
    public void tearDown() {
        ServiceRegistry.getInstance().putObject("/profile/user", null);
    }

    @Test
    public void unlockAllLevelsLetsAMemberThroughAndStopsOthersAtThePaywall() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ServiceRegistry.getInstance().putObject("/profile/user", member(false));
        assertFalse(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));

        ServiceRegistry.getInstance().putObject("/profile/user", member(true));
        assertTrue(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));
    }
}
