package com.alvevel.lansavia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;
import app.config.TestVipService;
import app.study.callback.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class QuizDialogHelperTest {
    @After
    public void tearDown() {
        ServiceRegistry.getInstance().putObject("/profile/user", null);
    }

    @Test
    public void unlockAllLevelsLetsAMemberThroughAndStopsOthersAtThePaywall() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        assertFalse(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(true));
        assertTrue(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));
    }
}
